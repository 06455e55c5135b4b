package listener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport;
import static pelmeto.musicmaker.audioeditor.djmix.evnotec.page.edit.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.music.task.AppBootstrap;
import app.music.task.RecordingCache;
import app.music.task.SettingsHolder;
import app.music.task.TagStore;
import app.stem.model.AudioFile;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.AudioPreviewActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SearchActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;

/**
 * Each test starts from one exported file already at the top of the studio list. The file is a
 * real WAV on disk, so rename and delete can be checked against the file system.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioJobsTest {
    File song;
    FragmentActivity host;
    RecyclerView list;

    @Before
    public void exportedSong() throws Exception {
        AppBootstrap.init();
        File studio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "studio");
        studio.mkdirs();
        song = EditorTestSupport.toneWav(new File(studio, "song.wav"), 8000, 1, 1000);
        // ShadowMediaPlayer only plays sources it has been told about; this registers the file
        // with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecordingCache cache = SettingsHolder.settings;
        // Entries are added only once the cache has its directory, which arrives asynchronously;
        // waitFor polls until then.
        waitFor(() -> cache.dir != null);
        // as an export adds its file (SaveResultCallback)
        cache.entries.add(0, new AudioFile(song.getAbsolutePath()));
        // The file goes in at index 0 and is then published, so every test can find it at adapter
        // position 0.
        cache.publishEntries();

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme has to be set before setup runs onCreate; the fragment's views are inflated
        // against it.
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeStudioFragment()).commitNow();
        list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void studioTabListsTheExportedFile() {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The title shows the file name without its extension, so "song.wav" appears as "song".
        assertEquals("song", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void playerRenamesAndDeletes() throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), play.getComponent().getClassName());
        AudioPreviewActivity player = Robolectric.buildActivity(AudioPreviewActivity.class, play).setup().get();
        waitFor(() -> player.currentItem != null);

        player.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Sharing starts a chooser; the shared Uri sits in the wrapped intent's EXTRA_STREAM, not
        // in the chooser itself.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + player.getPackageName() + ".musicFileProvider", shared.getScheme() + "://" + shared.getAuthority());

        player.findViewById(R.id.btn_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etxt_name)).setText("tune");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button before the file system is checked.
        shadowOf(Looper.getMainLooper()).idle();
        File renamed = new File(song.getParentFile(), "tune.wav");
        assertTrue(renamed.exists());
        assertFalse(song.exists());
        // The player's current item may be replaced after the rename, so this waits until it
        // points at tune.wav.
        waitFor(() -> player.currentItem != null && renamed.getAbsolutePath().equals(player.currentItem.path));

        player.findViewById(R.id.btn_delete).performClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renamed.exists());
        // A delete has to remove the entry from the cache list as well as the file from disk.
        for (Object entry : SettingsHolder.settings.entries) {
            assertFalse(((AudioFile) entry).path.equals(renamed.getAbsolutePath()));
        }
    }

    @Test
    public void userTagsAFile() throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup container = tags.findViewById(R.id.tag_container);
        // The last child of the tag container opens the name dialog for a new tag.
        container.getChildAt(container.getChildCount() - 1).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.etxt_name)).setText("Drums");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // If "Drums" was never added, drums stays null and the click below fails the test. When
        // several children match, the last one wins.
        View drums = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView && "Drums".contentEquals(((TextView) child).getText())) {
                drums = child;
            }
        }
        drums.performClick();
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioFile file = (AudioFile) SettingsHolder.settings.entries.get(0);
        // The file's tag is a key into TagStore's tags, not the tag text itself.
        assertEquals("Drums", TagStore.getInstance().tags.get(file.tag));
        // The row only rebinds during a layout pass, so each poll measures and lays out the list
        // again.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            TextView label = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label_view);
            return "Drums".contentEquals(label.getText());
        });
    }

    @Test
    public void searchFindsTheFileByName() throws Exception {
        host.findViewById(R.id.open_card).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so 1 passes only if the card put the index explicitly.
        assertEquals(1, intent.getIntExtra("k_index", 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = search.findViewById(R.id.recycler_view);
        waitFor(() -> found.getAdapter().getItemCount() > 0);

        ((EditText) search.findViewById(R.id.search_view)).setText("zzz");
        waitFor(() -> found.getAdapter().getItemCount() == 0);
        ((EditText) search.findViewById(R.id.search_view)).setText("SON");
        waitFor(() -> found.getAdapter().getItemCount() > 0);
    }

    @Test
    public void playerPlays() throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        AudioPreviewActivity player = Robolectric.buildActivity(AudioPreviewActivity.class, play).setup().get();
        waitFor(() -> player.currentItem != null);
        player.findViewById(R.id.playButton).performClick();
        // the play button waits for the "play_back" ad, which never fills
        for (int i = 0; i < 60 && !player.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertTrue(player.player.isPlaying());
    }
}
