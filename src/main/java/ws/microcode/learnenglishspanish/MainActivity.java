/*
 * Shows a grid of lesson images and routes taps on them. Each tile except the last opens
 * LessonWords with its grid position as the "lessonId" extra. The last tile opens a web page
 * through an ACTION_VIEW intent.
 */
package ws.microcode.learnenglishspanish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class MainActivity extends AppCompatActivity
{
    /**
     * Order defines lesson ids: indexes 0 to 32 match LessonWords' lessonsNames and the data's
     * lesson_id minus one, and the final entry is the extra tile rather than a lesson.
     */
    int[] images = {R.drawable.family, R.drawable.gettingtoknowothers, R.drawable.school, R.drawable.countriesandlanguages,
            R.drawable.readingandwriting, R.drawable.numbers, R.drawable.dateandtime, R.drawable.activities,
            R.drawable.colors, R.drawable.fruitsandfood, R.drawable.seasonsandweather, R.drawable.inthehouse,
            R.drawable.appointment, R.drawable.inthecity, R.drawable.innature, R.drawable.inthehotel, R.drawable.attherestaurant,
            R.drawable.attheairport, R.drawable.transportation, R.drawable.askingfordirections, R.drawable.atthezoo,
            R.drawable.atthedoctor, R.drawable.atthpostoffice, R.drawable.atthebank, R.drawable.vacationactivities,
            R.drawable.sports, R.drawable.shopping, R.drawable.feelings, R.drawable.negation, R.drawable.possessivepronouns,
            R.drawable.runningerrands, R.drawable.givingreasons, R.drawable.adjectives, R.drawable.more};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new gridAdapter());
    }

    class gridAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return images.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.image, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageResource(images[position]);
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v)
              {
                  // images has 34 entries, so position 33 is the only one sent to the browser, and
                  // positions 0 to 32 become lessonId values.
                  if (position != images.length - 1)
                  {
                      Intent intent = new Intent(MainActivity.this, LessonWords.class);
                      intent.putExtra("lessonId", position);
                      startActivity(intent);
                  }
                  else
                  {
                      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=es"));
                      startActivity(browserIntent);
                  }
              }
            });
            return view;
        }
    }
}
