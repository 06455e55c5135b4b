/*
 * A multi-purpose callback object whose behaviour depends on the method called and on mode. As a
 * response callback with mode 0, it parses download replies for a LocalFileLoader and moves the
 * matching DownloadTask to a finished or error state; any other mode forwards the uuid to an image
 * upload queue. As a mix-line listener, it adds one sidebar row per track to a MixSeekGroupView
 * and shows the divider while there are fewer lines than mode. As a transformation, it compresses
 * a Bitmap resource into bytes. increment and hasMore treat mode as an index over a List target.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import billing.AsyncAction;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import download.ImageUploader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.Options;

import app.media.download.AbstractLoader;
import app.media.download.LocalFileLoader;

import app.mix.MixLineChangeListener;
import app.mix.SidebarLayout;
import app.mix.Track;

import org.json.JSONException;

import callback.ResponseCallback;

import request.ResponseListener;

import api.ResponseItem;

import model.DownloadTask;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSeekGroupView;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix.MixSideItemView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public final class CallbackDispatcher implements Transformation, MixLineChangeListener, ResponseCallback {
    // Selects the behaviour; also serves as counter, compress quality or line limit.
    public int mode;
    /**
     * Its type depends on use: LocalFileLoader, MixSeekGroupView, Bitmap.CompressFormat or List,
     * or an unchecked object on the upload path.
     */
    public Object target;

    public CallbackDispatcher() {
        this.mode = 0;
    }

    public CallbackDispatcher(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onSuccess(int i, String uuid) {
        switch (this.mode) {
            case 0:
                try {
                    // Parses the reply; a null or empty list reports error -5 and a JSON failure
                    // reports -3, both through onError.
                    List list = ((LocalFileLoader) this.target).requestFactory.parse(uuid);
                    if (list != null && !list.isEmpty()) {
                        applyResult(i, ((ResponseItem) list.get(0)).data);
                    } else {
                        onError(i, -5);
                    }
                } catch (JSONException e) {
                    onError(i, -3);
                }
                return;
            default:
                // Any non-zero mode hands the uuid to the shared uploader, with a ResponseListener
                // carrying the same request id.
                ImageUploader.instance.submit(new AsyncAction(2, this, uuid), new ResponseListener(this, i));
                return;
        }
    }

    /**
     * Synchronized so concurrent increments are not lost; hasMore reads mode without the lock.
     */
    public synchronized void increment() {
        int i = this.mode + 1;
        this.mode = i;
    }

    public boolean hasMore() {
        return this.mode < ((List) this.target).size();
    }

    /**
     * Maps requestId to a task key, removes both mapping directions, stores a non-empty result and
     * clears segments before finishing the task with state 3; unknown ids or missing tasks are
     * ignored.
     */
    public void applyResult(int requestId, String result) {
        AbstractLoader loader = (LocalFileLoader) this.target;
        String id = (String) loader.requestToKey.remove(Integer.valueOf(requestId));
        if (id != null) {
            loader.keyToRequest.remove(id);
            DownloadTask downloadTask = (DownloadTask) loader.activeTasks.get(id);
            if (downloadTask != null) {
                // An empty result, as passed by onError for code 10, keeps the task's earlier
                // result.
                if (!TextUtils.isEmpty(result)) {
                    downloadTask.result = result;
                }
                downloadTask.segments.clear();
                loader.finishTask(3, id);
            }
        }
    }

    public void addSideItem(Track track, int index, boolean shouldOpenPopup) {
        SidebarLayout childManager = ((MixSeekGroupView) this.target).sidebar.getChildManager();
        MixSeekGroupView mixSeekGroupView = (MixSeekGroupView) this.target;
        MixGroupView mixGroupView = mixSeekGroupView.groupView;
        HashMap hashMap = childManager.itemViews;
        // A track already in itemViews gets no second row, but the divider below is still updated.
        if (!hashMap.containsKey(track)) {
            MixSideItemView mixSideItemView = new MixSideItemView(childManager.sidebar.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, childManager.heightPx);
            ViewGroup viewGroup = childManager.trackContainer;
            int k = viewGroup.getChildCount();
            // An index past the child count becomes -1, which addView treats as append; for
            // example, index 5 with 3 children appends.
            if (index > k) {
                index = -1;
            }
            // The first row gets no top margin; later rows are separated by gapPx.
            if (k == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = childManager.gapPx;
            }
            viewGroup.addView(mixSideItemView, index, lp);
            mixSideItemView.track = track;
            mixSideItemView.groupView = mixGroupView;
            mixSideItemView.seekGroupView = mixSeekGroupView;
            mixSideItemView.bind(shouldOpenPopup);
            mixSideItemView.iconView.setOnClickListener(mixSideItemView);
            mixSideItemView.muteView.setOnClickListener(mixSideItemView);
            mixSideItemView.soloView.setOnClickListener(mixSideItemView);
            mixSideItemView.findViewById(2131296615).setOnClickListener(mixSideItemView);
            mixSideItemView.findViewById(2131296655).setOnClickListener(mixSideItemView);
            mixSideItemView.findViewById(R.id.mute_view).setOnClickListener(mixSideItemView);
            mixSideItemView.findViewById(R.id.solo_view).setOnClickListener(mixSideItemView);
            // This registration is what stops later calls for the same track from adding another
            // row.
            hashMap.put(track, mixSideItemView);
        }
        SidebarLayout sidebarLayoutManager = ((MixSeekGroupView) this.target).sidebar.getChildManager();
        // Here mode is the line limit. With mode 4 and 3 lines, the divider is clickable and
        // VISIBLE; at 4 lines it is unclickable and INVISIBLE, which keeps its space.
        boolean shouldShow = ((MixSeekGroupView) this.target).groupView.getMixLines().size() < this.mode;
        View view = sidebarLayoutManager.divider;
        if (view != null) {
            if (shouldShow) {
                view.setClickable(true);
                sidebarLayoutManager.divider.setVisibility(0);
                return;
            }
            view.setClickable(false);
            sidebarLayoutManager.divider.setVisibility(4);
        }
    }

    @Override
    public void onError(int requestId, int errorCode) {
        switch (this.mode) {
            case 0:
                // Error code 10 is treated as success with an empty result, so the task finishes
                // with state 3 and keeps any earlier result.
                if (errorCode == 10) {
                    applyResult(requestId, "");
                    return;
                }
                AbstractLoader abstractLoader = (LocalFileLoader) this.target;
                String id = (String) abstractLoader.requestToKey.remove(Integer.valueOf(requestId));
                if (id != null) {
                    abstractLoader.keyToRequest.remove(id);
                    DownloadTask downloadTask = (DownloadTask) abstractLoader.activeTasks.get(id);
                    if (downloadTask != null) {
                        // Any other code is stored on the task, which then finishes with state 5.
                        downloadTask.errorCode = errorCode;
                        abstractLoader.finishTask(5, id);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public Resource transform(Resource resource, Options options) {
        // Compresses using target as the CompressFormat and mode as the quality, for example 90,
        // recycles the bitmap resource and returns the encoded bytes as a new resource.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) this.target, this.mode, stream);
        resource.recycle();
        return new BytesResource(stream.toByteArray());
    }

    public CallbackDispatcher(int unused) {}
}
