/*
 * Builds and wires one editor row for the first effect of the host's default preset. If the host
 * has no default preset, it leaves rootView null instead. The constructor wraps that effect in an
 * EffectSlot and pushes the default preset to the engine when normalize() reports a change. It
 * then binds a bypass switch, a popup value picker for params[2], a level slider for params[0] and
 * an option strip for params[1], each handed this row and the same slot. removeFromParent later
 * detaches the row.
 */
package app.preset.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.ui.SliderLabelFormatter;
import app.mix.FxController;
import app.music.task.AppBootstrap;
import app.preset.data.FxConstants;
import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;
import app.preset.data.ImageLoaderHolder;
import app.soundfx.model.Effect;
import app.soundfx.model.EffectDescriptor;
import app.soundfx.model.EffectOption;
import app.soundfx.session.SoundFxProcessor;
import app.widget.ConfigHolder;

import com.google.android.material.snackbar.a_2;
import com.welnedor.soundfx.config.SoundFXParamValue;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.RoundTouchView;

/**
 * Editor row for the host's default effect: an on/off switch, a value picker,
 * a level slider and a row of selectable options.
 */
public final class EffectRowView {

    /**
     * Stays null when the host had no default preset, and removeFromParent then returns without
     * changing anything.
     */
    public final View rootView;
    public final TextView title;
    public final FxController host;
    public final LayoutInflater inflater;

    /**
     * Created in the constructor only while still null, so its dismiss listener is attached once.
     */
    public ConfigHolder valuePicker;
    public LinearLayout paramContainer;
    /** Index of the selected option in {@link #paramContainer}. */
    public int selectedIndex;
    public Switch bypassSwitch;

    public EffectRowView(ViewGroup parent, FxController host, BaseActivity activity, TextView title) {
        this.title = title;
        this.host = host;
        this.inflater = LayoutInflater.from(parent.getContext());
        if (host.defaultFx != null) {
            rootView = inflater.inflate(R.layout.view_effect_row_2, parent, false);
            rootView.setOnClickListener(new NoOpClickListener());

            // Only the first effect of the default preset is edited, so that list must hold at
            // least one entry or get(0) throws.
            Effect effect = (Effect) host.defaultFx.effects.get(0);
            FxConstants fxConstants = ImageLoaderHolder.loader;
            EffectDescriptor descriptor = ImageLoaderHolder.findDescriptor(effect.getType());
            EffectSlot bean = new EffectSlot(descriptor, effect);
            // When normalize() returns true, the default preset is pushed to the engine: it
            // becomes primaryParams if it is not already, applyParams() runs in both cases, and
            // the host is notified.
            if (bean.normalize()) {
                EffectPreset defaultFx = host.defaultFx;
                if (defaultFx != null) {
                    SoundFxProcessor engine = host.engine;
                    if (engine.primaryParams == defaultFx) {
                        engine.applyParams();
                    } else {
                        engine.primaryParams = defaultFx;
                        engine.applyParams();
                    }
                    host.notifyChanged();
                }
            }

            {
                bypassSwitch = rootView.findViewById(R.id.switchOnOff);
                bypassSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this, bean));
                // Checked only after the listener is attached, so the listener runs if the switch
                // was off and the row starts switched on.
                bypassSwitch.setChecked(true);
            }

            paramContainer = rootView.findViewById(R.id.listVisualKind);
            TextView effectValue = rootView.findViewById(R.id.effectName);
            {
                if (valuePicker == null) {
                    valuePicker = new ConfigHolder((AppCompatActivity) activity);
                    ValueDismissListener listener = new ValueDismissListener(this, bean, effectValue);
                    ((PopupWindow) valuePicker.popup).setOnDismissListener(listener);
                    // The picker is preselected from params[2], and the label below shows whatever
                    // it selected.
                    valuePicker.select(effect.params[2].getValue());
                }
                effectValue.setText(valuePicker.selectedLabel());
            }

            rootView.findViewById(R.id.effectEdit).setOnClickListener(new com.applovin.mediation.nativeAds.a_2(this, 22));

            TextView effectVolumeValue = rootView.findViewById(R.id.effectVolumeValue);
            RoundTouchView roundTouchView = rootView.findViewById(R.id.effectVolume);

            roundTouchView.setValue(100);
            roundTouchView.setOnSliderChangedListener(new SliderLabelFormatter(effectVolumeValue, 1));
            // Levels are stored as fractions and shown as percentages: a stored "0.75" puts the
            // slider at 75.
            roundTouchView.setValue(Float.parseFloat(effect.params[0].getValue()) * 100);
            roundTouchView.setLrTouchListener(new ProjectDialogHandler(this, bean));
            {
                a_2 clickListener = new a_2(9, this, bean);

                EffectOption[] options = bean.configs.get(1).options;
                // Icons are indexed by option type 0 to 4, in step with the entries of the string
                // array read below.
                int[] drawable = new int[]{
                        R.drawable.ic_ap_type4,
                        R.drawable.ic_ap_type0,
                        R.drawable.ic_ap_type1,
                        R.drawable.ic_ap_type2,
                        R.drawable.ic_ap_type3,};
                String[] texts = activity.getResources().getStringArray(2130903040);

                SoundFXParamValue param = effect.params[1];
                // The first option is skipped; item tags are shifted down by one.
                for (int i = 1; i < options.length; i++) {
                    EffectOption option = options[i];
                    int type = Integer.parseInt(option.value);
                    View itemView = inflater.inflate(R.layout.view_effect_row, paramContainer, false);
                    // With four options, options 1 to 3 become items tagged 0, 1 and 2, and
                    // selectedIndex uses the same numbering.
                    int index = i - 1;
                    itemView.setTag(index);

                    ImageView itemIcon = itemView.findViewById(androidx.loader.R.id.icon);
                    TextView itemText = itemView.findViewById(R.id.text);
                    // Types 5 and up have no table entry, so they show the option's own label and
                    // keep the layout's icon; lower types take both text and icon from the two
                    // tables.
                    if (type >= 5) {
                        itemText.setText(option.label);
                    } else {
                        itemText.setText(texts[type]);
                        itemIcon.setImageResource(drawable[type]);
                    }
                    itemView.setOnClickListener(clickListener);
                    paramContainer.addView(itemView);

                    String value = param.getValue();
                    // The item whose value matches params[1] is marked selected; if none matches,
                    // selectedIndex keeps its default of 0.
                    if (option.value.equals(value)) {
                        this.selectedIndex = index;
                        itemView.setSelected(true);
                    }
                }
            }

        } else {
            rootView = null;
        }
    }

    /** Detach this row from its parent view and deselect the title. */
    public final void removeFromParent() {
        ViewGroup group;
        // A missing parent, or one that is not a ViewGroup, means the row is not attached, so
        // neither the title nor the lock is touched.
        if (rootView == null || !((rootView.getParent()) instanceof ViewGroup)) {
            return;
        }
        group = (ViewGroup) rootView.getParent();
        // The title is deselected only when the row was actually attached, and the sync lock is
        // told after the removal.
        this.title.setSelected(false);
        group.removeView(rootView);
        AppBootstrap.syncLock.onViewRemoved();
    }
}
