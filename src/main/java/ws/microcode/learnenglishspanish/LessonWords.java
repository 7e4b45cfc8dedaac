/*
 * Shows one lesson's word list and plays each word's two audio clips in a dialog. onCreate takes
 * the lesson name from the "lessonId" extra. It then parses the asset data.txt as a JSON array and
 * keeps the entries whose lesson_id equals that extra plus one, handing them to listAdapter.
 * Tapping a row opens a player dialog whose toggle, next and previous buttons share the activity's
 * songPlayer and enMedia fields and the adapter's currentPosition and flag, so each step releases
 * the old players before creating new ones. onDestroy releases the players and shows the
 * interstitial if it has loaded.
 */
package ws.microcode.learnenglishspanish;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonWords extends Activity
{
    /**
     * Indexed directly by the "lessonId" extra, so that extra must lie in 0 to 32 for these 33
     * names; MainActivity sends only positions 0 to 32.
     */
    String[] lessonsNames =
    {
        "Familia", "Conoce a otros", "Escuela", "Lenguajes y paises",
        "Leer y escribir", "Números", "Fechas y tiempo", "Actividades", "Colores", "Frutas y comida", "Estaciones y clima",
        "En casa", "Appointments", "En la ciudad", "En la Naturaleza", "En el Hotel",
        "En el Restaurant", "En el Aeropuerto", "Transportación", "Preguntando direcciones", "En el Zoo",
        "En el Doctor", "En el correo", "En el Banco", "Vacaciones", "Deporte", "Compras",
        "Sentimientos", "Negación", "Pronombre Posesivo", "Entregas", "Dando Razones",
        "Adjetivos"
    };
    /**
     * Loaded once in onCreate for each lesson screen and only shown from onDestroy.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_words);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest ad = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ad);

        TextView textView = (TextView) findViewById(R.id.textView2);
        textView.setText(lessonsNames[getIntent().getIntExtra("lessonId", 0)]);
        ListView listView = (ListView) findViewById(R.id.listView);
        Button back = (Button) findViewById(R.id.button3);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // A player exists from the start so the first row tap and onDestroy can call release on
        // songPlayer without a null check; enMedia stays null until a dialog opens, hence the
        // checks on it.
        songPlayer = new MediaPlayer();
        ArrayList<phase> list = new ArrayList<>();
        try
        {
            InputStream is = getAssets().open("data.txt");
            // The whole asset is read into one string with a newline after each line, then parsed
            // as a single JSON array; the 8 is the reader's buffer size in chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
                sb.append(line + "\n");
            reader.close();
            String content = sb.toString();
            JSONArray jsonArray = new JSONArray(content);

            for (int i = 0; i < jsonArray.length(); ++i)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // lesson_id in the data counts from 1 while the extra counts from 0, so lessonId 0
                // keeps the entries with lesson_id 1.
                if (jsonObject.getInt("lesson_id") == getIntent().getIntExtra("lessonId", 0) + 1)
                {
                    phase newphase = new phase();
                    newphase.sp = jsonObject.getString("sp");
                    newphase.ru = jsonObject.getString("ru");
                    newphase.id = jsonObject.getInt("id");
                    list.add(newphase);
                }
            }
            // Set only when reading and parsing succeed; on an IO or JSON error the list view gets
            // no adapter and the exception text is shown in a toast.
            listView.setAdapter(new listAdapter(this, list));
        }
        catch (IOException e)
            { Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show(); }
        catch (JSONException e)
            { Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show(); }
    }

    /**
     * One entry of the lesson: sp is shown in the row and the dialog's first header, ru in the
     * second header, and id selects the entry's two raw audio files.
     */
    class phase
    {
        public String sp;
        public String ru;
        public int id;
    }

    class listAdapter extends BaseAdapter
    {
        ArrayList<phase> list = new ArrayList<>();
        Context ctx;
        /**
         * Index of the entry shown in the open dialog; next and previous keep it within 0 to
         * list.size() - 1.
         */
        int currentPosition;
        /**
         * True means the next play starts songPlayer; false means songPlayer has finished and
         * enMedia is due. It is reset to true when enMedia completes or new players replace them.
         */
        boolean flag = true;

        public listAdapter(Context ctx, ArrayList list)
        {
            super();
            this.ctx = ctx;
            // The caller's list replaces the empty list created in the field initializer.
            this.list = list;
        }

        @Override
        public int getCount()
        { return list.size(); }

        @Override
        public Object getItem(int position)
        { return null; }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Each call inflates a new row showing the entry's sp text and attaches a click listener
         * that builds the player dialog for that position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.single_word, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.textView3);
            textView.setText(list.get(position).sp);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog starts at the tapped row; later next and previous presses move
                    // this shared field rather than position.
                    currentPosition = position;
                    AlertDialog.Builder popupBuilder = new AlertDialog.Builder(LessonWords.this);
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View playerView = inflater.inflate(R.layout.player, null, false);
                    final Button next = (Button) playerView.findViewById(R.id.button2);
                    final Button previous = (Button) playerView.findViewById(R.id.button);
                    final TextView spHeader = (TextView) playerView.findViewById(R.id.textView4);
                    final TextView enHeader = (TextView) playerView.findViewById(R.id.textView5);
                    final ToggleButton play = (ToggleButton) playerView.findViewById(R.id.toggleButton);

                    spHeader.setText(list.get(currentPosition).sp);
                    enHeader.setText(list.get(currentPosition).ru);
                    // Audio is looked up by name among the raw resources: for id 7, songPlayer
                    // gets raw/a7 and enMedia gets raw/e7.
                    Uri uriEN = Uri.parse("android.resource://" + getPackageName() + "/raw/e" + list.get(currentPosition).id);
                    Uri uriSP = Uri.parse("android.resource://" + getPackageName() + "/raw/a" + list.get(currentPosition).id);
                    // The players of an earlier dialog are released before being replaced.
                    songPlayer.release();
                    if (enMedia != null)
                        enMedia.release();
                    songPlayer = MediaPlayer.create(ctx, uriSP);
                    enMedia = MediaPlayer.create(ctx, uriEN);
                    // A new pair always starts with songPlayer due, and the toggle is unchecked
                    // before its listener is attached, so this reset starts no playback.
                    flag = true;
                    play.setChecked(false);

                    play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            // Checking resumes whichever clip flag marks as due; unchecking pauses
                            // whichever one is playing. Example: after songPlayer finishes, flag
                            // is false, so checking again starts enMedia.
                            if (isChecked)
                            {
                                play.setBackgroundResource(R.drawable.pause);
                                if (!songPlayer.isPlaying() && flag)
                                    songPlayer.start();
                                else if (!enMedia.isPlaying() && !flag)
                                    enMedia.start();
                            }
                            else
                            {
                                play.setBackgroundResource(R.drawable.playbutton);
                                if (songPlayer.isPlaying())
                                    songPlayer.pause();
                                else if (enMedia.isPlaying())
                                    enMedia.pause();
                            }
                            // Completion listeners are set on every toggle change so playback
                            // chains. songPlayer's end starts enMedia. enMedia's end unchecks the
                            // toggle, which runs this listener's pause branch to restore the play
                            // icon before flag returns to true.
                            songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                            {
                                public void onCompletion(MediaPlayer mp)
                                {
                                    enMedia.start();
                                    flag = false;
                                }
                            });
                            enMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                            {
                                public void onCompletion(MediaPlayer mp)
                                {
                                    play.setChecked(false);
                                    flag = true;
                                }
                            });
                        }
                    });

                    next.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // At the last entry the press does nothing; otherwise the next entry's
                            // players replace the current pair.
                            if (currentPosition < list.size() - 1)
                            {
                                currentPosition++;
                                spHeader.setText(list.get(currentPosition).sp);
                                enHeader.setText(list.get(currentPosition).ru);
                                songPlayer.release();
                                enMedia.release();
                                Uri uriEN = Uri.parse("android.resource://" + getPackageName() + "/raw/e" + list.get(currentPosition).id);
                                Uri uriSP = Uri.parse("android.resource://" + getPackageName() + "/raw/a" + list.get(currentPosition).id);
                                songPlayer = MediaPlayer.create(ctx, uriSP);
                                enMedia = MediaPlayer.create(ctx, uriEN);
                                flag = true;
                                // Playback and its completion chain are started here directly
                                // because setChecked(true) below fires the toggle listener only if
                                // the toggle was unchecked. When it does fire, songPlayer is
                                // already playing and flag is true, so neither start branch runs
                                // and only the icon switches to pause.
                                songPlayer.start();
                                songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    public void onCompletion(MediaPlayer mp)
                                    {
                                        enMedia.start();
                                        flag = false;
                                    }
                                });
                                enMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    public void onCompletion(MediaPlayer mp)
                                    {
                                        play.setChecked(false);
                                        flag = true;
                                    }
                                });
                                play.setChecked(true);
                            }
                        }
                    });

                    previous.setOnClickListener(new View.OnClickListener()
                    {
                       @Override
                       public void onClick(View v)
                       {
                           // Mirrors next: at index 0 the press does nothing, otherwise the
                           // previous entry's players replace the current pair and play at once.
                           if (currentPosition > 0)
                           {
                               currentPosition--;
                               spHeader.setText(list.get(currentPosition).sp);
                               enHeader.setText(list.get(currentPosition).ru);
                               songPlayer.release();
                               enMedia.release();
                               Uri uriEN = Uri.parse("android.resource://" + getPackageName() + "/raw/e" + list.get(currentPosition).id);
                               Uri uriSP = Uri.parse("android.resource://" + getPackageName() + "/raw/a" + list.get(currentPosition).id);
                               songPlayer = MediaPlayer.create(ctx, uriSP);
                               enMedia = MediaPlayer.create(ctx, uriEN);
                               flag = true;
                               songPlayer.start();
                               songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                               {
                                   public void onCompletion(MediaPlayer mp)
                                   {
                                       enMedia.start();
                                       flag = false;
                                   }
                               });
                               enMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                               {
                                   public void onCompletion(MediaPlayer mp)
                                   {
                                       play.setChecked(false);
                                       flag = true;
                                   }
                               });
                               play.setChecked(true);
                           }
                       }
                    });
                    popupBuilder.setView(playerView);
                    popupBuilder.show();
                }});
            return view;
        }
    }

    MediaPlayer songPlayer, enMedia;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // enMedia is still null if no dialog was ever opened, whereas songPlayer was created in
        // onCreate.
        songPlayer.release();
        if (enMedia != null)
            enMedia.release();
        // The ad appears as the activity closes, but only if its load has completed by then.
        if (mInterstitialAd.isLoaded())
        { mInterstitialAd.show(); }
    }
}
