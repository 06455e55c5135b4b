package q2;

import androidx.lifecycle.Observer;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectTaskWithTracksFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.HomeTaskVM;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectTaskAndTracksVM;

// The task view models' observers of the project list: 21 filters it by the keyword, 23 passes it on, 18 fills the task-with-tracks list.
public final class TaskObserver implements Observer {
    public final Object target;
    public final int mode;

    /**
     * mode decides how target is cast in onChanged, so a mismatched pair throws
     * ClassCastException.
     */
    public TaskObserver(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        // Any mode other than 21 or 18 is handled as 23.
        if (mode == 21) {
            HomeTaskVM vm = (HomeTaskVM) target;
            // The unfiltered list is stored on the view model before it is filtered.
            vm.tasks = (List) value;
            vm.filterTasks((List) value);
        } else if (mode == 18) {
            ((SelectTaskWithTracksFragment) target).adapter.submitList((List) value);
        } else {
            ((SelectTaskAndTracksVM) target).liveTasks.setValue(value);
        }
    }
}
