package app.preset.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.soundfx.model.Effect;
import app.soundfx.model.EffectDescriptor;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoaderHolderTest {

    @Test
    public void savedPresetIsFoundAfterReload() {
        Context context = RuntimeEnvironment.getApplication();
        // Loading fills the descriptor list that findDescriptor reads.
        ImageLoaderHolder.load(context);
        EffectPreset chain = new EffectPreset("user", "", "", false, false, "custom_0", "");
        chain.effects.add(new Effect(ImageLoaderHolder.findDescriptor(2)));
        chain.name = "Slap";

        EffectPreset stored = ImageLoaderHolder.save(chain);
        assertNotNull(stored);
        // save hands back the very instance that find returns.
        assertSame(stored, ImageLoaderHolder.find(chain));

        // Loading again rebuilds the holder, so the name and effects must come back from what save
        // stored.
        ImageLoaderHolder.load(context);
        EffectPreset reloaded = ImageLoaderHolder.find(chain);
        assertNotNull(reloaded);
        assertEquals("Slap", reloaded.name);
        assertEquals(chain.effects, reloaded.effects);
        assertEquals("holder", ImageLoaderHolder.collections.get(0).presets.get(0).type);
    }

    @Test
    public void menuOptionWithSubParamsShowsThem() {
        ImageLoaderHolder.load(RuntimeEnvironment.getApplication());
        EffectDescriptor distortion = ImageLoaderHolder.findDescriptor(7);
        EffectSlot slot = new EffectSlot(distortion, new Effect(distortion));
        int shown = slot.configs.size();
        // Mode is set to "2" first. Choosing option 3 then reveals one extra config, and the slot
        // is left not in need of normalizing.
        slot.paramValues.get("0mode").setValue("2");
        assertTrue(slot.selectOption(distortion.params[0].options[3]));
        assertEquals(shown + 1, slot.configs.size());
        assertFalse(slot.normalize());
    }

    @Test
    public void everyEffectAndPresetIconShowsAsBitmap() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoaderHolder.load(context);
        List<String> keys = new ArrayList<>();
        for (EffectDescriptor descriptor : ImageLoaderHolder.cache) {
            keys.add(descriptor.iconKey);
        }
        for (int i = 0; i < 4; i++) {
            keys.add("custom_" + i); // PresetDialog's default icons
        }
        for (String key : keys) {
            ImageView view = new ImageView(context);
            ImageLoaderHolder.loader.load(ImageLoaderHolder.loader.prefix, key, view);
            // Up to 200 tries of 5 ms each, about 1 s per icon. The main looper is idled so the
            // bitmap loaded elsewhere can be set.
            for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(key, view.getDrawable() instanceof BitmapDrawable);
            // Every icon, built-in or custom, must come out 144 pixels wide.
            assertEquals(key, 144, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        }
    }
}
