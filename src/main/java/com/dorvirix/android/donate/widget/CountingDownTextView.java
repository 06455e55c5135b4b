/*
 * Text view that carries countdown settings as plain state: a duration defaulting to 1800000, read
 * and written through getDuration and setDuration, plus public counting, finished and startTime
 * fields with no logic attached in this class.
 */
package com.dorvirix.android.donate.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import v4.DensityUtils;

public final class CountingDownTextView extends AppCompatTextView {

    public long duration = 1800000;
    public boolean counting;
    public boolean finished;
    public long startTime;

    public CountingDownTextView(Context context) {
        // Delegates to the three-argument constructor with no attributes and default style 0; the
        // context null check can only come after, because the this(...) call must be the first
        // statement.
        this(context, null, 0);
        DensityUtils.checkNotNullParameter(context, "context");
    }

    public CountingDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        DensityUtils.checkNotNullParameter(context, "context");
    }

    public CountingDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DensityUtils.checkNotNullParameter(context, "context");
    }

    public final boolean getCounting() {
        return counting;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }
}
