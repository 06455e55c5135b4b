/*
 * Renders each effect slot as a row with an enable switch, a summary and one control per parameter
 * config: a slider, a popup-menu row or a check switch. User edits are written into the slot's
 * SoundFXParamValue objects. Each edit goes through updateSoundFx, which pushes the preset's
 * effect at the same index to the SoundFX engine and refreshes the owning panel. View tags carry
 * the slot, value and holder from bind time to the listeners. Editing a parameter of a disabled
 * slot first turns the slot's enable switch on.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.welnedor.soundfx.SoundFX;
import com.welnedor.soundfx.config.SoundFXParamValue;

import java.util.List;

import app.soundfx.model.EffectPreset;
import app.soundfx.model.EffectSlot;

import app.soundfx.model.Effect;
import app.soundfx.model.EffectOption;
import app.soundfx.model.SoundFxConfig;

import app.adapter.holder.ItemTypeDiffCallback;
import app.adapter.holder.ShowPopupClickListener;
import app.adapter.holder.SliderChangeListener;
import app.adapter.holder.SwitchItemHolder;

import app.mix.FxController;

import app.preset.ui.PresetMenuListener;
import app.preset.ui.PresetPanel;

import app.soundfx.session.SoundFxProcessor;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * Acts as its own listener for every switch and slider it creates, so both callbacks must tell the
 * views apart by tag and id.
 */
public class SoundFxBeanLongAdapter extends BaseListAdapter implements CompoundButton.OnCheckedChangeListener,
        Slider.OnSliderTouchListener {
    /**
     * Route to the panel and engine; while null, updateSoundFx does nothing and edits stay only in
     * the slot's values.
     */
    public PresetMenuListener soundFxController;
    /**
     * Created lazily in onCreateViewHolder and reused by bindItem to inflate the parameter
     * layouts, so a holder must be created before any bind.
     */
    public LayoutInflater layoutInflater;

    public SoundFxBeanLongAdapter() {
        super(new ItemTypeDiffCallback());
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        SwitchItemHolder holder2 = (SwitchItemHolder) holder;

        EffectSlot effectSlot = (EffectSlot) getItem(position);
        holder2.enableSwitch.setTag(effectSlot);
        // The listener is detached before setChecked so that rebinding a recycled row does not
        // fire onCheckedChanged and push an unchanged state to the engine.
        holder2.enableSwitch.setOnCheckedChangeListener(null);
        holder2.enableSwitch.setChecked(effectSlot.state.enabled);
        holder2.enableSwitch.setOnCheckedChangeListener(this);

        bindClickListener(holder2.row, holder2);
        holder2.summary.setText(effectSlot.descriptor.description);

        // Recycled rows still hold the previous slot's controls, so they are cleared before the
        // parameter views are rebuilt.
        holder2.container.removeAllViews();

        for (SoundFxConfig config : effectSlot.configs) {
            // Current value of this parameter, looked up by the config's effect and parameter ids.
            SoundFXParamValue value = (SoundFXParamValue) effectSlot.paramValues.get(config.effectId + config.paramId);
            String label = config.label;
            String unit = config.unit;
            int type = config.type;
            EffectOption[] options = config.options;
            switch (type) {
                case 1:
                    View rangLayout;
                    // For range parameters, options[1], options[2] and options[3] hold the min,
                    // max and step as numeric strings; options[0] is not read here.
                    float min = Float.parseFloat(options[1].value);
                    float max = Float.parseFloat(options[2].value);
                    // A range around zero uses the two-way slider layout
                    if (min < 0f && max != 0f) {
                        rangLayout = layoutInflater.inflate(R.layout.layout_range_config_twoway, holder2.container, false);
                    } else {
                        rangLayout = layoutInflater.inflate(R.layout.layout_range_config_oneway, holder2.container, false);
                    }

                    TextView value_output = rangLayout.findViewById(R.id.value);
                    Slider rangeSeekBar = rangLayout.findViewById(R.id.seekbar_rc);

                    rangeSeekBar.setValueFrom(min);
                    rangeSeekBar.setValueTo(max);
                    rangeSeekBar.setStepSize(Float.parseFloat(options[3].value));

                    // Clamps the stored value into [min, max]; for example, with range -12..12 a
                    // stored "20" becomes 12.
                    float currentValue = Math.min(rangeSeekBar.getValueTo(), Math.max(rangeSeekBar.getValueFrom(), Float.parseFloat(value.getValue())));

                    // Values not on the step grid are rounded to the nearest multiple of the step
                    // before setValue; for example, step 0.5 and 1.3 give round(2.6) = 3, so 1.5.
                    if ((currentValue % rangeSeekBar.getStepSize()) == 0) {
                        rangeSeekBar.setValue(currentValue);
                    } else {
                        rangeSeekBar.setValue(Math.round(currentValue / rangeSeekBar.getStepSize()) * rangeSeekBar.getStepSize());
                    }

                    // The holder, slot and value tags are read back in onStopTrackingTouch, which
                    // ignores the slider unless all three have the expected types.
                    rangeSeekBar.setTag(holder2);

                    rangeSeekBar.setTag(R.id.id_effect_slot, effectSlot);
                    rangeSeekBar.setTag(R.id.id_sound_fx_value, value);
                    rangeSeekBar.addOnSliderTouchListener(this);

                    TextView title_rc = rangLayout.findViewById(R.id.title_rc);
                    title_rc.setText(label);

                    // Shows two decimals and the unit, e.g. 1.5 with unit "dB" gives "1.50 dB".
                    value_output.setText(String.format("%.2f %s", rangeSeekBar.getValue(), unit));

                    // Added after setValue above, so the initial value set during binding does not
                    // reach this listener.
                    rangeSeekBar.addOnChangeListener(new SliderChangeListener(value_output, config, 0));

                    holder2.container.addView(rangLayout);
                    break;
                case 2:
                    View menuLayout = layoutInflater.inflate(R.layout.layout_range_config_menu, holder2.container, false);

                    TextView value_output2 = menuLayout.findViewById(R.id.value);
                    TextView label3 = menuLayout.findViewById(R.id.title_rc);
                    label3.setText(label);

                    StringBuilder builder = new StringBuilder();
                    String dataValue = value.getValue();
                    String valueText = "";

                    // Finds the label of the option whose value equals the stored string, skipping
                    // options[0]; if none matches, only the unit is shown.
                    for (int i = 1; i < options.length; i++) {
                        String option = options[i].value;
                        if (dataValue.equals(option)) {
                            valueText = options[i].label;
                            break;
                        }
                    }

                    // Unlike the slider text, the label and unit are joined with no space between
                    // them.
                    value_output2.setText(builder.append(valueText).append(unit).toString());

                    View showMenu = menuLayout.findViewById(R.id.action);
                    showMenu.setOnClickListener(new ShowPopupClickListener(this, config, value, value_output2,
                            effectSlot, holder2));

                    holder2.container.addView(menuLayout);
                    break;
                case 3:
                    View checkLayout = layoutInflater.inflate(R.layout.layout_range_config_check, holder2.container, false);

                    TextView label2 = checkLayout.findViewById(R.id.title_rc);

                    label2.setText(label);

                    Switch checkbox = checkLayout.findViewById(R.id.switch_rc);

                    // "1" or "1.0" reads as checked and any other number as unchecked; a
                    // non-numeric value makes parseFloat throw.
                    boolean checked = Float.parseFloat(value.getValue()) == 1;
                    checkbox.setChecked(checked);
                    checkbox.setTag(effectSlot);
                    // These two keys are the reverse of the slider's: the holder goes under
                    // id_sound_fx_value and the value under id_effect_slot, and onCheckedChanged
                    // reads them in this same order.
                    checkbox.setTag(R.id.id_sound_fx_value, holder2);
                    checkbox.setTag(R.id.id_effect_slot, value);
                    checkbox.setOnCheckedChangeListener(this);

                    holder2.container.addView(checkLayout);
                    break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(Slider slider) {

    }

    /**
     * Commits the slider value only when the finger is lifted, storing it as a string such as
     * "1.5". An enabled slot is pushed at once. A disabled slot instead has its enable switch
     * turned on, and that switch's onCheckedChanged enables the slot and pushes the change.
     */
    @Override
    public final void onStopTrackingTouch(Slider slider) {
        Object object = slider.getTag();
        if (object instanceof SwitchItemHolder) {
            SwitchItemHolder holder = (SwitchItemHolder) object;
            Object obj1 = slider.getTag(R.id.id_effect_slot);
            if (obj1 instanceof EffectSlot) {
                EffectSlot effectSlot = (EffectSlot) obj1;
                Object obj2 = slider.getTag(R.id.id_sound_fx_value);
                if (obj2 instanceof SoundFXParamValue) {
                    SoundFXParamValue fxValue = (SoundFXParamValue) obj2;
                    fxValue.setValue(slider.getValue() + "");
                    if (effectSlot.state.enabled) {
                        updateSoundFx(effectSlot);
                    } else {
                        holder.enableSwitch.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Finds the slot's index in panel.effectRows and uses the same index into currentFx.effects,
     * so both lists must share one order. The engine receives the preset effect's enabled flag and
     * params, not the slot's. The engine update runs only when soundFx and secondaryParams exist,
     * while notifyChanged still runs whenever a preset is loaded. The panel is refreshed even when
     * no preset is loaded.
     */
    public final void updateSoundFx(EffectSlot effectSlot) {
        if (soundFxController != null) {
            PresetPanel panel = soundFxController.owner;

            List<EffectSlot> list = panel.effectRows;
            int index = list.indexOf(effectSlot);

            FxController soundFxController2 = panel.host;
            EffectPreset fx = soundFxController2.currentFx;
            if (fx != null) {
                Effect fxConfig = (Effect) fx.effects.get(index);

                SoundFxProcessor soundFxController = soundFxController2.engine;
                SoundFX oSFX = soundFxController.soundFx;
                if (oSFX != null && soundFxController.secondaryParams != null) {
                    oSFX.update(index, fxConfig.enabled, fxConfig.params);
                }

                soundFxController2.notifyChanged();
            }
            panel.refresh();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later holder
        // and bind.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View v = layoutInflater.inflate(R.layout.item_sound_fx_bean, parent, false);
        return new SwitchItemHolder(v);
    }

    /**
     * Serves both the row enable switches and the per-parameter check switches, told apart by the
     * R.id.switch_rc id. Either path ends in updateSoundFx.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object object = buttonView.getTag();
        if (object instanceof EffectSlot) {
            EffectSlot effectSlot = (EffectSlot) object;

            if (buttonView.getId() == R.id.switch_rc) {
                ((SoundFXParamValue) buttonView.getTag(R.id.id_effect_slot)).setValue(isChecked ? "1" : "0");
                Object holder = buttonView.getTag(R.id.id_sound_fx_value);
                if (holder instanceof SwitchItemHolder) {
                    SwitchItemHolder holder1 = (SwitchItemHolder) holder;

                    // Checking a parameter on a disabled slot switches the slot on. That nested
                    // callback already calls updateSoundFx, and the call at the end of this method
                    // then runs it a second time.
                    if (!effectSlot.state.enabled) {
                        holder1.enableSwitch.setChecked(true);
                    }
                }

            } else {
                // The row enable switch only flips the slot's enabled state; the new state reaches
                // the engine through updateSoundFx below.
                effectSlot.state.enabled = isChecked;
            }
            updateSoundFx(effectSlot);
        }
    }
}
