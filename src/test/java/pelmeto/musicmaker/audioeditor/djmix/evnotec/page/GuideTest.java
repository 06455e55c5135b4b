package pelmeto.musicmaker.audioeditor.djmix.evnotec.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideTest {

    /**
     * The guide has three indicator dots. Its button reads Next until the last page, where it
     * reads Start.
     */
    @Test
    public void guidePagesThroughThreePagesThenOpensHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Button next = guide.findViewById(R.id.guide_next);
        assertEquals(3, guide.indicator.getChildCount());
        assertTrue(guide.indicator.getChildAt(0).isSelected());
        assertEquals(guide.getString(R.string.guide_next), next.getText().toString());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.indicator.getChildAt(1).isSelected());
        assertFalse(guide.indicator.getChildAt(0).isSelected());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.guide_start), next.getText().toString());
        assertFalse(guide.isFinishing());

        // The third press finishes the guide and opens HomeActivity.
        next.performClick();
        assertTrue(guide.isFinishing());
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideActivity.class.getPackage().getName() + ".HomeActivity", home.getComponent().getClassName());
        // The default here is true, so this passes only if the guide put false explicitly.
        assertFalse(home.getBooleanExtra("k_show_ad", true));
    }
}
