package widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import app.audio.ui.FilterTextWatcher;
import app.music.task.AudioStateHolder;
import app.project.MixProject;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.GetMediaActivity;

// The editor's title panel: shows the project's prompt text and writes the edited text back when hidden.
public final class ConfigHolder {
    public final View panel;
    public final ImageView toggleButton;
    public final EditText titleInput;
    public MixProject project;
    public String title;

    public ConfigHolder(View panel, ImageView toggleButton) {
        this.panel = panel;
        this.toggleButton = toggleButton;
        this.titleInput = panel.findViewById(pelmeto.musicmaker.audioeditor.djmix.evnotec.R.id.title);
        this.titleInput.addTextChangedListener(new FilterTextWatcher(this, 2));
    }

    /**
     * The edited text is written back only when a project is set; otherwise it is discarded. The
     * toggle is deselected to match the hidden panel.
     */
    public final void hide() {
        if (project != null) {
            project.promptText = titleInput.getText().toString();
        }
        panel.setVisibility(View.GONE);
        toggleButton.setSelected(false);
    }

    // export writes to shared storage: ask for the permission first when it is missing
    public static boolean hasPermissions(Activity activity, List lines) {
        if (AudioStateHolder.state.ensureStoragePermission()) {
            return true;
        }
        // Only GetMediaActivity can start the request. Other activities just get false. The result
        // is false even after asking, so the caller must try again once permission is granted.
        if (activity instanceof GetMediaActivity) {
            ((GetMediaActivity) activity).requestPermissions();
        }
        return false;
    }
}
