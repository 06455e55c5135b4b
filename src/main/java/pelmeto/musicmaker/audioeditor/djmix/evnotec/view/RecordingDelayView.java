/*
 * Combines a slider and a text label, inflated from view_recording_delay, for choosing a recording
 * delay in whole milliseconds. The slider reports value changes and touches through listener
 * objects that receive this view. Callers read the delay through getDelayMs and set it, along with
 * the label, through setDelayMs. The nullable ResultCallback is only stored and handed back here.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.slider.Slider;

import callback.ResultCallback;

import viewlisteners.DelayChangedListener;
import viewlisteners.DelayTouchListener;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

/**
 * 录音延迟调节控件
 * <p>提供延迟时间的滑块控制，范围0-500ms</p>
 */
@SuppressLint("SetTextI18n")
public final class RecordingDelayView extends FrameLayout {

    public static final int DEFAULT_DELAY_MS = 0;
    public final Slider slider;
    public final TextView delayLabel;

    @Nullable
    public ResultCallback delayChangedListener;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs   XML属性集
     */
    public RecordingDelayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.view_recording_delay, this);

        slider = findViewById(R.id.slider_delay);
        delayLabel = findViewById(R.id.tv_delay);

        // Both listeners receive this view; the change listener also gets the context.
        slider.addOnChangeListener(new DelayChangedListener(this, context));
        slider.addOnSliderTouchListener(new DelayTouchListener(this));
    }

    public final int getDelayMs() {
        // Casting truncates the slider's float toward zero, so 12.9 reads as 12.
        return (int) slider.getValue();
    }

    public final void setDelayMs(int value) {
        int processedValue = value;

        // Input is clamped to 0..500 before it reaches the slider and label. For example, -20
        // becomes 0 and 800 becomes 500.
        if (value < 0) {
            processedValue = 0;
        }
        if (value > 500) {
            processedValue = 500;
        }

        slider.setValue((float) processedValue);

        // The label is the string resource text, a colon, then the clamped value with an ms
        // suffix, for example 250ms.
        String string = getContext().getString(2131886582) + ": " + processedValue + "ms";
        delayLabel.setText(string);
    }

    @Nullable
    public final ResultCallback getOnDelayChangedListener() {
        return this.delayChangedListener;
    }

    public final void setOnDelayChangedListener(@Nullable ResultCallback callback) {
        this.delayChangedListener = callback;
    }
}
