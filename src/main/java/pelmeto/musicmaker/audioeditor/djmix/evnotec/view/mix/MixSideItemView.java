/*
 * Shows one mix track as a sidebar row: colour swatch, type icon, title, a circular pan slider, a
 * volume slider, and mute and solo toggles. Callers set track, groupView and seekGroupView, then
 * call bind to copy the track's state into the widgets. Clicks handled by onClick change the Track
 * and then ask the group view to refresh its lines, the audio player and the drawing. The hood
 * flag, together with the track's effect engine, decides whether the indicator is shown.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view.mix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.core.state.b;

import com.google.android.material.slider.Slider;

import mixer.SideItemMenuListener;
import app.mix.SideItemSliderListener;
import app.mix.Track;

import widget.CircularSliderTouchListener;

import java.util.List;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.view.CircularSlider;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class MixSideItemView extends FrameLayout implements View.OnClickListener {
    public static final int ZERO_VALUE = 0;

    public ImageView colorView;

    public ImageView iconView;

    public View indicatorView;

    public TextView titleView;

    public CircularSlider circularSlider;

    public Slider seekSlider;

    public boolean hood;

    public Track track;

    /**
     * Set by bind. It decides whether an icon click selects the line or goes to
     * seekGroupView.onLineClick, and whether the icon gets a tinted background.
     */
    public boolean highlighted;

    public MixGroupView groupView;

    public MixSeekGroupView seekGroupView;

    public TextView muteView;

    public TextView soloView;

    public MixSideItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Paints the swatch, the icon tint, the indicator tint and the circular slider's index colour
     * from one ARGB value, so all four always change together.
     */
    private void setItemColor(int i) {
        this.colorView.setBackgroundColor(i);
        ColorStateList valueOf = ColorStateList.valueOf(i);
        this.iconView.setImageTintList(valueOf);
        this.indicatorView.setBackgroundTintList(valueOf);
        this.circularSlider.setIndexColor(i);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // There is nothing to act on before a track is bound, and every branch below reads
        // this.track.
        if (this.track == null) {
            return;
        }
        int id = view.getId();
        // Builds a popup with four entries whose ids 0 to 3 also set their order.
        // SideItemMenuListener receives the chosen entry.
        if (id == 2131296655) {
            PopupMenu menu = new PopupMenu(getContext(), view);
            menu.getMenu().add(0, 0, 0, 2131886587);
            menu.getMenu().add(0, 1, 1, 2131886259);
            menu.getMenu().add(0, 2, 2, 2131886205);
            menu.getMenu().add(0, 3, 3, 2131886221);
            menu.setOnMenuItemClickListener(new SideItemMenuListener(this));
            menu.show();
        } else if (id == R.id.mute_view) {
            MixGroupView mixGroupView = this.groupView;
            Track current = this.track;
            // muted holds the old state, so the track is enabled exactly when it ends up unmuted.
            // For example, muted false becomes true and the call is setEnabled(false).
            boolean muted = current.muted;
            current.muted = !muted;
            current.setEnabled(muted);
            mixGroupView.refreshLine(current);
            // The player refresh and redraw run here only when the track ends up enabled.
            if (current.enabled) {
                mixGroupView.getParentMixSeekGroupView().refreshAudioPlayer();
                mixGroupView.invalidate();
            }
        } else if (id == R.id.solo_view) {
            MixGroupView mixGroupView = this.groupView;
            Track current = this.track;
            // Soloing also clears mute and enables the track, so a soloed track is never left
            // muted or disabled.
            current.solo = !current.solo;
            if (current.solo) {
                current.muted = false;
                current.setEnabled(true);
            }
            mixGroupView.refreshLine(current);
            if (!current.solo) {
                // While another track is still soloed this one stays off; otherwise every unmuted track comes back
                boolean otherSolo = false;
                for (Track item : (List<Track>) mixGroupView.lines) {
                    if (item.solo) {
                        otherSolo = true;
                        break;
                    }
                }
                if (otherSolo) {
                    current.setEnabled(false);
                    mixGroupView.refreshLine(current);
                } else {
                    for (Track item : (List<Track>) mixGroupView.lines) {
                        if (!item.enabled && !item.muted) {
                            item.setEnabled(true);
                            mixGroupView.refreshLine(item);
                        }
                    }
                }
            } else {
                // Soloing silences the rest: every enabled line that is not soloed is disabled.
                // For example, soloing B among A, B and C disables A and C. Soloing A next
                // re-enables A through the branch above and leaves B on.
                for (Track item : (List<Track>) mixGroupView.lines) {
                    if (item.enabled && !item.solo) {
                        item.setEnabled(false);
                        mixGroupView.refreshLine(item);
                    }
                }
            }
            // Runs for both solo and unsolo, so the player picks up the new set of enabled tracks.
            mixGroupView.getParentMixSeekGroupView().refreshAudioPlayer();
            mixGroupView.invalidate();
        } else if (id == R.id.icon_view) {
            // A highlighted row forwards the click to the seek group view. Otherwise the line is
            // first selected in its group and redrawn.
            if (this.highlighted) {
                this.seekGroupView.onLineClick(this.groupView, this.track, null, true, true, view);
            } else {
                this.groupView.selectLine(this.track);
                this.groupView.invalidate();
            }
        } else if (id == 2131296615) {
            // 0 is View.VISIBLE. While the hood indicator shows, the click goes to onLineClick
            // with the current highlight state; otherwise it acts like a tap on the icon.
            if (this.indicatorView.getVisibility() == 0) {
                this.seekGroupView.onLineClick(this.groupView, this.track, null, this.highlighted, true, view);
            } else {
                this.iconView.callOnClick();
            }
        }
    }

    public MixSideItemView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public MixSideItemView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews();
    }

    /**
     * Inflates the row layout into this view and caches its children. Every constructor calls it,
     * so the widget fields are set before any bind or click. Each slider gets its own label
     * formatter and a touch listener tied back to this row.
     */
    public final void initViews() {
        View.inflate(getContext(), R.layout.view_mix_side_item, this);
        this.colorView = (ImageView) findViewById(R.id.color_view);
        this.muteView = (TextView) findViewById(R.id.mute_view);
        this.soloView = (TextView) findViewById(R.id.solo_view);
        this.iconView = (ImageView) findViewById(R.id.icon_view);
        this.indicatorView = findViewById(R.id.indicator_view);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.circularSlider = (CircularSlider) findViewById(R.id.circular_slider);
        this.seekSlider = (Slider) findViewById(2131297426);
        this.circularSlider.setLabelFormatter(new b(1));
        this.circularSlider.setLrTouchListener(new CircularSliderTouchListener(this, 2));
        this.seekSlider.setLabelFormatter(new b(2));
        this.seekSlider.addOnSliderTouchListener(new SideItemSliderListener(this));
    }

    /**
     * track is read only when hood is true, so a track must be bound before hood is switched on. 4
     * is View.INVISIBLE, which keeps the indicator's space in the layout.
     */
    public final void updateHoodIndicator() {
        if (this.hood && this.track.fxController.engine.isActive()) {
            this.indicatorView.setVisibility(0);
        } else {
            this.indicatorView.setVisibility(4);
        }
    }

    public final void bind(boolean highlighted) {
        Track current = this.track;
        if (current == null) {
            return;
        }
        this.highlighted = highlighted;
        this.titleView.setText(current.title);
        this.iconView.setImageResource(this.track.type.trackIndex);
        // Each slider is written only when its value differs, so an unchanged value is not pushed
        // again.
        float value = this.seekSlider.getValue();
        float volume = this.track.volume;
        if (value != volume) {
            this.seekSlider.setValue(volume);
        }
        float circularValue = this.circularSlider.getValue();
        float pan = this.track.pan;
        if (circularValue != pan) {
            this.circularSlider.setValue(pan);
        }
        // The selected state and bold type mark an active mute or solo toggle.
        TextView mute = this.muteView;
        boolean muted = this.track.muted;
        mute.setSelected(muted);
        if (muted) {
            mute.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mute.setTypeface(Typeface.DEFAULT);
        }
        TextView solo = this.soloView;
        boolean soloed = this.track.solo;
        solo.setSelected(soloed);
        if (soloed) {
            solo.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            solo.setTypeface(Typeface.DEFAULT);
        }
        Track bound = this.track;
        // track.index is used directly as the ARGB colour. Disabled tracks take a resource colour
        // instead, and the row is marked not activated.
        if (bound.enabled) {
            setItemColor(bound.index);
            setActivated(true);
        } else {
            setItemColor(getResources().getColor(2131099728, null));
            setActivated(false);
        }
        // ANDing with 0x1affffff keeps the RGB bits and limits alpha to the bits of 0x1a. For
        // example, opaque 0xFFFF0000 becomes 0x1AFF0000, about 10% opacity.
        if (highlighted) {
            // Faint tint of the track colour behind the icon
            this.iconView.setBackgroundColor(this.track.index & 0x1affffff);
        } else {
            // 0x00FFFFFF has a zero alpha byte, so an unhighlighted icon shows no background tint.
            this.iconView.setBackgroundColor(16777215);
        }
        updateHoodIndicator();
    }

    /**
     * Stores the flag and re-evaluates the indicator at once.
     */
    public void setHood(boolean hood) {
        this.hood = hood;
        updateHoodIndicator();
    }
}
