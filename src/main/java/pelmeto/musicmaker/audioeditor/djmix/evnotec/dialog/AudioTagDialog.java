/*
 * Shows a dialog that lists the tags held by the shared TagStore as tappable views, with an extra
 * first entry for no tag, and reports the chosen key through a ResultCallback. The constructor
 * observes the store's LiveData under this object's own lifecycle. showDialog builds the
 * container, adds the unmarked view and then calls refreshTags, which brings the remaining views
 * in line with the store entries, reusing views where it can. tagViews mirrors the tag views in
 * the container in order, so store index i sits at position i + 1. In non-editable mode picking a
 * tag confirms and closes at once; editable mode adds an add button and a confirm button.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.applovin.mediation.nativeAds.a_2;

import java.util.ArrayList;

import app.callbacks.DialogActionListener;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import app.callbacks.ObserverDispatcher;

import app.audio.ui.ResultCallback;

import app.music.task.TagEntry;
import app.music.task.TagStore;

import v4.DensityUtils;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.LineWrapLinearLayout;

public class AudioTagDialog extends DensityUtils implements LifecycleOwner {

    public final LifecycleRegistry lifecycleRegistry;
    public final Activity activity;
    public final boolean editable;
    /**
     * One listener instance is shared by every tag view created in addTagView, which reads the key
     * from the view's tag.
     */
    public final a_2 tagClickListener = new a_2(this, 5);
    public final ArrayList tagViews;
    /**
     * Key of the highlighted tag; a key the store does not hold maps to index -1, which highlights
     * the unmarked view at position 0.
     */
    public String selectedTag;
    public ResultCallback tagSelectListener;
    /**
     * Null until showDialog runs, and refreshTags returns early while it is null, so store updates
     * before then change nothing.
     */
    public LineWrapLinearLayout tagContainer;
    public AlertDialog dialog;

    public AudioTagDialog(Activity activity, String selectedTag, boolean editable) {
        this.activity = activity;
        this.editable = editable;
        this.selectedTag = selectedTag;
        tagViews = new ArrayList<>();
        lifecycleRegistry = new LifecycleRegistry(this);
        // LiveData delivers only while lifecycleRegistry is at least STARTED, and a new registry
        // starts INITIALIZED, so nothing arrives until that state is advanced.
        TagStore.getInstance().liveEntries.observe(this, new ObserverDispatcher(this, 4));
    }

    @Override
    public final Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Inflates a view without attaching it and records it in tagViews, appending for index -1 and
     * inserting otherwise; the caller must add the returned view to the container at the matching
     * position.
     */
    public final TextView addTagView(int index, String text, String tag, LineWrapLinearLayout container) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_audio_tag, container, false);
        tagView.setText(text);
        if (index == -1) {
            tagViews.add(tagView);
        } else {
            tagViews.add(index, tagView);
        }
        tagView.setTag(tag);
        tagView.setOnClickListener(tagClickListener);
        return tagView;
    }

    /**
     * Example: with 5 views (4 tags) and 2 entries, views 1 and 2 are rewritten and views 3 and 4
     * are removed from both lists; with 6 entries instead, views 1 to 4 are rewritten and two
     * views are appended at container positions 5 and 6.
     */
    public final void refreshTags() {
        if (tagContainer == null) return;

        synchronized (AudioTagDialog.class) {
            // The first view is the "unmarked" entry, so store entries sit one position later.
            int oldCount = tagViews.size();
            int currentTagCount = oldCount - 1;
            ArrayList entries = TagStore.getInstance().entries;
            int newCount = entries.size();

            for (int i = 0; i < Math.min(currentTagCount, newCount); i++) {
                TagEntry entry = (TagEntry) entries.get(i);
                TextView tagView = (TextView) tagViews.get(i + 1);
                tagView.setTag(entry.key);
                tagView.setText(entry.value);
                // Selection is cleared on each reused view and reapplied to the selected key once
                // the block ends.
                tagView.setSelected(false);
            }
            if (currentTagCount > newCount) {
                tagViews.subList(newCount + 1, oldCount).clear();
                // Container indices match tagViews here, and the add button sits after the last
                // tag view, so it is not removed.
                tagContainer.removeViews(newCount + 1, currentTagCount - newCount);
            } else if (currentTagCount < newCount) {
                for (int i = currentTagCount; i < newCount; i++) {
                    TagEntry entry = (TagEntry) entries.get(i);
                    // Inserting at i + 1 keeps each new tag ahead of the add button in editable
                    // mode.
                    tagContainer.addView(addTagView(-1, entry.value, entry.key, tagContainer), i + 1);
                }
            }
        }
        setTagSelected(TagStore.getInstance().indexOfKey(selectedTag), true);
    }

    /**
     * When the tapped key is already selected, the highlight stays put; in either case a
     * non-editable dialog that is showing reports the choice, passing null for a key the store
     * does not hold, and closes.
     */
    public final void selectTag(String key) {
        if (key.equals(selectedTag)) {
            if (!editable && dialog != null && dialog.isShowing()) {
                if (tagSelectListener != null) {
                    tagSelectListener.onConfirm(TagStore.getInstance().indexOfKey(selectedTag) == -1 ? null : selectedTag);
                }
                dialog.dismiss();
            }
        } else {
            setTagSelected(TagStore.getInstance().indexOfKey(selectedTag), false);
            selectedTag = key;
            setTagSelected(TagStore.getInstance().indexOfKey(selectedTag), true);
            if (!editable && dialog != null && dialog.isShowing()) {
                if (tagSelectListener != null) {
                    tagSelectListener.onConfirm(TagStore.getInstance().indexOfKey(selectedTag) == -1 ? null : selectedTag);
                }
                dialog.dismiss();
            }
        }
    }

    public final void setTagSelected(int index, boolean selected) {
        // Index -1 maps to view 0, the unmarked entry; indices past the last tag view are ignored.
        if (index < tagViews.size() - 1) {
            ((TextView) tagViews.get(index + 1)).setSelected(selected);
        }
    }

    public final void showDialog() {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each call starts the view list over, since the old views belonged to the previous
        // dialog's tree.
        tagViews.clear();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_audio_tag, null, false);
        root.findViewById(R.id.btn_close).setOnClickListener(new a_2(context, 6));

        tagContainer = root.findViewById(R.id.tag_container);
        // Added first so it occupies position 0, which refreshTags and setTagSelected rely on.
        tagContainer.addView(addTagView(-1, context.getString(R.string.study_mode_Unmarked), "", tagContainer));
        if (editable) {
            View addTag = LayoutInflater.from(context).inflate(R.layout.item_audio_tag_add, tagContainer, false);
            addTag.setOnClickListener(new com.google.android.material.snackbar.a_2(4, this, context));
            tagContainer.addView(addTag);
        }
        refreshTags();

        AlertDialog.Builder dialogBuilder = builder
                .setView(root)
                .setNegativeButton(R.string.common_cancel, null);
        // Only editable mode gets a confirm button; otherwise selectTag confirms directly.
        if (editable) {
            dialogBuilder.setPositiveButton(R.string.common_confirm, new DialogActionListener(this, 2));
        }
        dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogDismissListener(this, 3));
        dialog.setOnShowListener(new DialogShowListener(this, 1));
        dialog.show();
    }

    @Override
    public final String getPageName() {
        return "作品标签";
    }
}
