/*
 * Builds a compound view from the view_jukebox layout, holding a disc image and two circular
 * sliders, and spins the disc while playback is on. All three constructors go through initViews,
 * which inflates the layout and then wires a label formatter and a touch listener onto each
 * slider, tagging the left one 0 and the right one 1. setPlaying creates a single repeating
 * animator on the first play. After that it only pauses, resumes or restarts that same instance,
 * so the disc keeps its angle across pauses.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.core.state.b;

import com.applovin.impl.sdk.ad.g_2;

import viewlisteners.OnVolumeChangedListener;
import viewlisteners.SliderTouchListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

public class JukeboxView extends FrameLayout {
    public static final int DEFAULT_INDEX = 0;
    public OnVolumeChangedListener volumeChangedListener;
    public ImageView discView;
    public CircularSlider leftSlider;
    public CircularSlider rightSlider;
    public ValueAnimator rotationAnimator;

    public float leftVolume = 1f;
    public float rightVolume = 1f;
    public float volumeScale = 1f;

    public JukeboxView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public JukeboxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public JukeboxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run before any slider is used, because findViewById only finds the sliders once inflate
     * has attached the layout to this view. The second SliderTouchListener argument tells the left
     * slider (0) from the right one (1).
     */
    public final void initViews(Context context) {
        View.inflate(context, R.layout.view_jukebox, this);
        discView = findViewById(R.id.disc_view);
        leftSlider = findViewById(R.id.slider_left);
        rightSlider = findViewById(R.id.slider_right);

        leftSlider.setLabelFormatter(new g_2(29));
        leftSlider.setLrTouchListener(new SliderTouchListener(this, 0));

        rightSlider.setLabelFormatter(new b(0));
        rightSlider.setLrTouchListener(new SliderTouchListener(this, 1));
    }

    public void setOnVolumeChangedListener(OnVolumeChangedListener listener) {
        this.volumeChangedListener = listener;
    }

    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            if (rotationAnimator == null) {
                // Values 0..360 over 6000 ms with a linear interpolator give a steady 60 degrees
                // per second. The boxed animated value is cast back to int and applied as the disc
                // rotation.
                rotationAnimator = ValueAnimator.ofInt(0, 360);
                rotationAnimator.setDuration(6000);
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.addUpdateListener(animation -> discView.setRotation((int) animation.getAnimatedValue()));
                rotationAnimator.start();
            } else {
                // A paused animator still reports started, so it is resumed from its current
                // angle. An animator that has ended is started again from 0.
                if (rotationAnimator.isStarted()) {
                    if (rotationAnimator.isPaused()) {
                        rotationAnimator.resume();
                    }
                } else {
                    rotationAnimator.start();
                }
            }
        } else {
            // isRunning is false once paused, so repeated stop calls do nothing. Before the first
            // play the animator is null and nothing happens.
            if (rotationAnimator != null && rotationAnimator.isRunning()) {
                rotationAnimator.pause();
            }
        }
    }
}
