/*
 * Robolectric tests of the lesson screen: its phrase list, the phrase dialog that plays a Spanish
 * clip and then an English one, stepping between phrases, and leaving the lesson. Every raw clip
 * is registered with the shadow media player before each test, and the activity is built with a
 * lesson id extra. The tests read the activity's songPlayer and enMedia fields directly. They
 * advance the main looper to let clips finish, so each check depends on the order of clicks and
 * idle times before it.
 */
package ws.microcode.learnenglishspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonWordsTest
{
    /**
     * A clip name appended to this prefix gives the data source URI that assertPlaying expects the
     * activity to have set.
     */
    static final String RAW = "android.resource://ws.microcode.learnenglishspanish/raw/";

    /**
     * MediaInfo(300, 0) gives each clip a 300 ms duration and no prepare delay, so idling 400 ms
     * ends one clip and 800 ms ends two.
     */
    @Before
    public void setUp()
    {
        // As on a device, a clip can be opened only where its raw resource exists.
        for (Field clip : R.raw.class.getFields())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RAW + clip.getName()), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and adapter exist
     * once this returns.
     */
    ActivityController<LessonWords> open(int lessonId)
    {
        return Robolectric.buildActivity(LessonWords.class, new Intent().putExtra("lessonId", lessonId)).setup();
    }

    /**
     * Passing null as convertView makes the adapter inflate a fresh row each call, so its click
     * listener and text come from that position alone.
     */
    String row(ListView list, int position)
    {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView3)).getText().toString();
    }

    String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void assertPlaying(MediaPlayer player, String clip)
    {
        assertEquals(DataSource.toDataSource(RAW + clip), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void lessonListsItsPhrases()
    {
        LessonWords first = open(0).get();
        assertEquals("Familia", ((TextView) first.findViewById(R.id.textView2)).getText().toString());
        ListView list = (ListView) first.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mi madre se llama Ana.", row(list, 0));
        assertEquals("Tengo dos hermanos.", row(list, 1));

        // Index 32 matches the last lesson tile in the main grid.
        ListView last = (ListView) open(32).get().findViewById(R.id.listView);
        assertEquals("El perro es rápido.", row(last, last.getAdapter().getCount() - 1));
    }

    @Test
    public void playerPlaysAndStepsThroughThePhrases()
    {
        LessonWords activity = open(0).get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        list.getAdapter().getView(1, null, list).performClick();
        MediaPlayer earlier = activity.songPlayer;
        list.getAdapter().getView(0, null, list).performClick();
        // END is the state of a released player, so opening a second phrase frees the player made
        // for the first.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mi madre se llama Ana.", text(dialog, R.id.textView4));
        assertEquals("My mother's name is Ana.", text(dialog, R.id.textView5));
        ToggleButton play = (ToggleButton) dialog.findViewById(R.id.toggleButton);
        play.performClick();
        assertPlaying(activity.songPlayer, "a1");
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // After 400 ms the 300 ms Spanish clip has completed and the English clip has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertPlaying(activity.enMedia, "e1");
        play.performClick();
        assertFalse(activity.enMedia.isPlaying());
        assertEquals(R.drawable.playbutton, shadowOf(play.getBackground()).getCreatedFromResId());

        // Two presses from the first of two phrases still show the second, so stepping forward
        // does not wrap past the end.
        dialog.findViewById(R.id.button2).performClick();
        dialog.findViewById(R.id.button2).performClick();
        assertEquals("Tengo dos hermanos.", text(dialog, R.id.textView4));
        assertEquals("I have two brothers.", text(dialog, R.id.textView5));
        assertPlaying(activity.songPlayer, "a2");
        // Paused in its second clip, the old phrase's clip order does not carry over.
        assertFalse(activity.enMedia.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        play.performClick();
        dialog.findViewById(R.id.button).performClick();
        dialog.findViewById(R.id.button).performClick();
        assertEquals("Mi madre se llama Ana.", text(dialog, R.id.textView4));
        assertPlaying(activity.songPlayer, "a1");
        assertFalse(activity.enMedia.isPlaying());
        // Stepped while playing, both clips play and the toggle returns to play.
        dialog.findViewById(R.id.button2).performClick();
        // The 800 ms covers both 300 ms clips. Once the English one ends, the toggle is unchecked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(play.isChecked());

        // A phrase opened after a pause in the second clip starts from the first clip.
        play.performClick();
        // The 400 ms moves playback into the English clip, so the next click pauses there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        play.performClick();
        list.getAdapter().getView(1, null, list).performClick();
        // A new dialog opens for the tapped phrase, so the dialog and toggle references are
        // fetched again.
        dialog = ShadowDialog.getLatestDialog();
        play = (ToggleButton) dialog.findViewById(R.id.toggleButton);
        play.performClick();
        assertPlaying(activity.songPlayer, "a2");
        dialog.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(play.isChecked());
    }

    @Test
    public void backButtonLeavesTheLesson()
    {
        ActivityController<LessonWords> controller = open(0);
        controller.get().findViewById(R.id.button3).performClick();
        assertTrue(controller.get().isFinishing());
        // finish() only marks the activity. Driving pause, stop and destroy runs its teardown so
        // the player release can be checked.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(controller.get().songPlayer).getState());
    }
}
