/*
 * Robolectric tests of the home grid. It holds one tile per lesson followed by a final tile that
 * links outside the app. Each test builds a fresh activity, then either inflates tile views to
 * compare their images or clicks one and reads the intent the shadow activity captured.
 */
package ws.microcode.learnenglishspanish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    MainActivity activity;
    GridView grid;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridView);
    }

    /**
     * Returns the drawable resource id the tile's image was created from, so it compares against
     * R.drawable constants.
     */
    int tileImage(int position)
    {
        ImageView image = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns null when the click started nothing, which makes the caller's assertions throw.
     */
    Intent tap(int position)
    {
        grid.getAdapter().getView(position, null, grid).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsTheLessonTilesThenMore()
    {
        // 34 = 33 lesson tiles at positions 0–32 plus the extra tile at 33.
        assertEquals(34, grid.getAdapter().getCount());
        assertEquals(R.drawable.family, tileImage(0));
        assertEquals(R.drawable.adjectives, tileImage(32));
        assertEquals(R.drawable.more, tileImage(33));
    }

    @Test
    public void lessonTileOpensItsLesson()
    {
        Intent intent = tap(0);
        assertEquals(LessonWords.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail, not pass as 0.
        assertEquals(0, intent.getIntExtra("lessonId", -1));
    }

    @Test
    public void lastTileOpensTheStorePage()
    {
        Intent intent = tap(33);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=es", intent.getDataString());
    }
}
