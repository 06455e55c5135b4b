package androidx.media3.exoplayer.analytics;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.material.slider.LabelFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import analytics.Analytics;
import app.adapter.holder.ItemClickListener;
import billing.ActivityCallback;
import billing.BillingManager;
import f2.PurchaseCache;
import http2stream.PurchaseConverter;
import i2.SkuEntry;
import purchase.PurchaseItem;
import app.audio.ui.ResultCallback;
import app.music.task.SettingsHolder;
import app.preset.ui.EffectPresetViewHolder;
import app.soundfx.model.EffectPreset;
import app.stem.model.AudioFile;
import app.stem.model.MediaItem;
import v4.DensityUtils;
import kotlin.jvm.functions.Function1;
import java.io.File;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter.EffectPresetAdapter;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.dialog.AudioTagDialog;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.HomeStudioFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.fragment.SelectMediaFragment;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.vm.SelectMyMediaVM;

/**
 * One class serves several callbacks; a picks the case that runs, and b and c hold that case's
 * objects.
 */
public final class g_2 implements ItemClickListener, PurchasesResponseListener, Function1<Object, Boolean>, LabelFormatter {
    public final int a;
    public final Object b;
    public final Object c;

    public g_2(int kind) {
        this(kind, null, null);
    }

    public g_2(int kind, Object b, Object c) {
        this.a = kind;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        switch (this.a) {
            case 24: {
                HomeStudioFragment fragment = (HomeStudioFragment) this.b;
                AudioFile file = (AudioFile) item;
                Activity activity = fragment.requireActivity();
                // The more button opens the tag picker; a tap anywhere else on the row opens
                // playback of the file.
                if (view.getId() == R.id.more) {
                    AudioTagDialog dialog = new AudioTagDialog(activity, file.tag, true);
                    // The chosen tag is saved for this file through the shared settings.
                    dialog.tagSelectListener = (ResultCallback) value -> SettingsHolder.settings.setTag(file, (String) value);
                    dialog.showDialog();
                } else {
                    activity.startActivity(DensityUtils.createPlayIntent(activity, file, 0, false));
                }
                return;
            }
            case 22: {
                // a preset picked from one of the preset lists of the track
                EffectPresetViewHolder holder = (EffectPresetViewHolder) this.b;
                EffectPresetAdapter adapter = (EffectPresetAdapter) this.c;
                EffectPreset preset = (EffectPreset) item;
                // The placeholder entry opens the effect picker instead of selecting anything.
                if ("holder".equals(preset.type)) {
                    holder.effectLauncher.launch(DensityUtils.createPickIntent(holder.activity, "soundFxs"));
                    return;
                }
                EffectPresetAdapter previous = holder.presetAdapter;
                // Only one list shows a selection at a time: the previously used list is cleared
                // when another list is picked from.
                if (previous != null && previous != adapter) {
                    previous.updateSelection(-1, null);
                }
                // Remembered before selecting, so the next pick in a different list can clear this
                // one.
                holder.presetAdapter = adapter;
                adapter.updateSelection(position, preset.name);
                holder.item.select(preset);
                holder.refreshEffect();
                return;
            }
            case 26: {
                // the media picker: one item is the answer, or items are checked up to the limit
                SelectMyMediaVM viewModel = ((SelectMediaFragment) this.b).mediaViewModel;
                MediaItem media = (MediaItem) item;
                // Single-pick mode returns a one-item list at once and changes no selection.
                if (!viewModel.multiSelect) {
                    ArrayList picked = new ArrayList(1);
                    picked.add(media);
                    SelectMyMediaVM.returnResult((FragmentActivity) this.c, picked);
                    return;
                }
                // A tap on a checked item unchecks it; findMatch decides what counts as the same
                // item.
                MediaItem checked = viewModel.findMatch(media);
                if (checked != null) {
                    viewModel.selectedItems.remove(checked);
                } else if (viewModel.maxSelection <= 0 || viewModel.selectedItems.size() < viewModel.maxSelection) {
                    viewModel.selectedItems.add(media);
                } else {
                    return;
                }
                // A copy is posted, so observers don't share the list that is being edited.
                viewModel.selectedLive.setValue(new ArrayList(viewModel.selectedItems));
                return;
            }
            default:
                return;
        }
    }

    // 23: the semitone slider of a clip shows its value beside the title
    @Override
    public final String getFormattedValue(float value) {
        // %+d always shows a sign: 2.6 becomes +3, -1.2 becomes -1, and 0 becomes +0.
        String text = String.format(Locale.US, "%+d", Math.round(value));
        ((TextView) this.c).setText(this.b + " " + text);
        return text;
    }

    // 27: the editor's media picker keeps the picked files that exist and have a duration
    @Override
    public final Boolean invoke(Object value) {
        MediaItem item = (MediaItem) value;
        // Missing paths, and anything that is not a regular file, are rejected before the duration
        // is read.
        if (item.path == null || !new File(item.path).isFile()) {
            return false;
        }
        // A duration of zero or less is read from the file and stored on the item; the item is
        // kept only if the duration is then positive.
        if (item.duration <= 0L) {
            item.duration = DensityUtils.getMediaDuration(item.path);
        }
        return item.duration > 0L;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        switch (this.a) {
            case 19: {
                // the owned purchases of one product type; once every type has answered, the pro state is saved
                BillingManager manager = (BillingManager) this.b;
                List<PurchaseItem> items = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    PurchaseItem item = PurchaseConverter.toPurchaseItem(purchase);
                    // Only items the converter marks as purchased are kept.
                    if (item.purchased) {
                        items.add(item);
                    }
                }
                manager.pendingPurchases.addAll(items);
                // Each product type removes itself when it answers; the result is built only after
                // the last type has answered.
                manager.pendingTypes.remove((String) this.c);
                if (!manager.pendingTypes.isEmpty()) {
                    return;
                }
                // restoring is cleared once, after every type has answered.
                manager.restoring.set(false);
                // Pro is active only if some owned purchase matches a known product; a match also
                // copies that product's subscription flag onto the item.
                boolean active = false;
                for (PurchaseItem item : manager.pendingPurchases) {
                    for (SkuEntry sku : PurchaseCache.skus) {
                        if (sku.productId.equals(item.sku)) {
                            item.subscription = sku.subscription;
                            active = true;
                        }
                    }
                }
                // Saved even when false, so an ended subscription is recorded too.
                Analytics.saveSubscriptionState(System.currentTimeMillis(), active);
                // A copy, so later changes to pendingPurchases don't reach observers or the
                // callback.
                List<PurchaseItem> restored = new ArrayList<>(manager.pendingPurchases);
                // postValue and mainHandler.post let this run on any thread.
                manager.purchaseLiveData.postValue(restored);
                manager.mainHandler.post(() -> {
                    ActivityCallback callback = manager.activityCallback;
                    // The activity may be gone by the time the post runs; then no one is told.
                    if (callback != null) {
                        callback.onSkuDetails(restored);
                    }
                });
                return;
            }
            case 20: {
                g_2 handler = (g_2) this.c;
                // A failed query is logged and passed on as an empty list, so the next step always
                // gets a list and never null.
                if (billingResult.getResponseCode() != 0) {
                    Log.w("billing", "query purchases failed: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                }
                handler.onQueryPurchasesResponse(billingResult, billingResult.getResponseCode() == 0 && purchases != null ? purchases : Collections.<Purchase>emptyList());
                return;
            }
            default:
                return;
        }
    }
}
