/*
 * Handles clicks on the preset program groups list and the result from the next-level page. A
 * click on an item tagged with a PresetKey returns that key to the caller at once. Other clicks
 * open the "programs" page with the category name as its title. A key returned from that page is
 * passed back up with the same extras.
 */
package app.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.adapter.holder.ItemClickListener;
import app.preset.PresetKey;
import v4.DensityUtils;
import evnotec.tasks.ProgramGroup;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.ProgramGroupsActivity;

public final class ProgramGroupsClickListener implements ActivityResultCallback, ItemClickListener {

    public final int action;
    public final ProgramGroupsActivity activity;

    public ProgramGroupsClickListener(ProgramGroupsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position, Object data) {
        // Code 1 serves items that may carry a key tag; any other code always opens the category.
        switch (action) {
            case 1:
                ProgramGroup item = (ProgramGroup) data;
                final ProgramGroupsActivity activity = this.activity;

                Object tag = itemView.getTag();
                // The key comes from the clicked view's tag, not from the ProgramGroup data.
                if (tag instanceof PresetKey) {
                    // 直接返回按键数据
                    PresetKey k = (PresetKey) tag;

                    Intent data2 = new Intent();
                    // "k_data" carries the key and "k_index" the activity's index, which lets the
                    // receiving page tell which slot asked.
                    data2.putExtra("k_data", k);
                    data2.putExtra("k_index", activity.index);
                    activity.setResult(Activity.RESULT_OK, data2);
                    activity.finish();
                } else {
                    // 进入下一级类目
                    if (itemView.getId() == 2131297002) {
                        String str = item.category.name;

                        Intent next = DensityUtils.createPageIntent(activity, "programs");
                        // The category name becomes the title of the next page.
                        next.putExtra("k_title", str);
                        // The page opens through a result launcher, so a chosen key can come back.
                        activity.programsLauncher.launch(next);
                    }
                }
                break;
            default:
                ProgramGroup item2 = (ProgramGroup) data;
                final ProgramGroupsActivity a = this.activity;

                // This path does not look at the tag or the view id.
                String str = item2.category.name;

                Intent next = DensityUtils.createPageIntent(a, "programs");
                next.putExtra("k_title", str);
                a.programsLauncher.launch(next);
                break;
        }
    }

    @Override
    public void onActivityResult(Object r) {
        ActivityResult res = (ActivityResult) r;

        final ProgramGroupsActivity activity = this.activity;

        // A cancelled result or one with no data leaves this page open.
        if (res.getResultCode() == Activity.RESULT_OK && res.getData() != null) {
            // 直接返回按键数据
            PresetKey k = res.getData().getParcelableExtra("k_data");

            Intent data = new Intent();
            data.putExtra("k_data", k);
            data.putExtra("k_index", activity.index);

            // The page closes after setting the result, so the key travels back one level at a
            // time.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
