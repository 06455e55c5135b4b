package billing;

import android.view.View;
import android.widget.LinearLayout;

import app.preset.PresetKey;
import app.preset.ui.PianoPanelController;
import app.project.MixProject;
import app.project.ProjectItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTrackAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.SelectTracksViewHolder;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.GetMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTracksVM;

/**
 * Mode decides what target and extra are cast to, so each mode needs the matching pair.
 */
public final class ProjectCallback implements Function1 {
    public final int mode;
    public final Object target;
    public final Object extra;

    public ProjectCallback(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 7: {
                PianoPanelController controller = (PianoPanelController) target;
                controller.pianoView.setProgram((PresetKey) extra);
                return Unit.INSTANCE;
            }
            case 8: {
                List list = (List) value;
                // A null or empty selection never reaches the fragment.
                if (list != null && !list.isEmpty()) {
                    ((GetMediaFragment) target).onMediaSelected(null, list);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                SelectTracksViewHolder holder = (SelectTracksViewHolder) target;
                MixProject project = (MixProject) value;
                LinearLayout container = holder.iconContainer;
                // The container's tag holds the id of the project the holder shows. A result for
                // any other project is dropped.
                if (project == null || !project.id.equals(container.getTag())) {
                    return Unit.INSTANCE;
                }
                holder.progressBar.setVisibility(View.GONE);
                // Only as many children as there are both children and tracks are filled. Surplus
                // children keep their state.
                int count = Math.min(container.getChildCount(), project.tracks.size());
                for (int i = 0; i < count; i++) {
                    View child = container.getChildAt(i);
                    child.setTag(project.tracks.get(i));
                    child.setVisibility(View.VISIBLE);
                    child.setEnabled(true);
                    child.setOnClickListener(((SelectTrackAdapter) extra).clickListener);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                List list = (List) value;
                ((View) target).setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                ((SelectTrackAdapter) extra).submitList(list);
                return Unit.INSTANCE;
            }
            case 10: {
                ArrayList ready = new ArrayList();
                // A null value posts an empty list.
                if (value != null) {
                    for (Object o : (List) value) {
                        ProjectItem item = (ProjectItem) o;
                        // Only items in state 1 are kept, and the one whose id equals extra is
                        // left out.
                        if (item.state == 1 && !item.id.equals(extra)) {
                            ready.add(item);
                        }
                    }
                }
                ((SelectTracksVM) target).selectedLive.postValue(ready);
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
