package com.dorvirix.android.donate.components.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LimitedSaleActivityTest {
    @Test
    public void theSaleShowsItsPricesAndCountsDown() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LimitedSaleLifetimeActivity.class)
                .putExtra("sku", "music_lab_pro_lifetime_sale").putExtra("original", "music_lab_pro_yearly");
        LimitedSaleLifetimeActivity page = Robolectric.buildActivity(LimitedSaleLifetimeActivity.class, intent).setup().get();
        // Runs the work posted during setup so the countdown has started before the first reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.countingDownView.getCounting());
        assertEquals("$4.99", page.priceTextView.getText().toString());
        String before = page.countingDownView.getText().toString();
        // Advances the main looper's clock by two seconds. The text must then start with "29:5",
        // for example 29:58, and differ from the earlier reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String after = page.countingDownView.getText().toString();
        assertTrue(after.startsWith("29:5"));
        assertNotEquals(before, after);
    }
}
