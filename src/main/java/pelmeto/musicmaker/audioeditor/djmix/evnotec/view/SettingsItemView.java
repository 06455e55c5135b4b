package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;

// A row of the settings page: icon, title with an optional description, a value and an arrow.
public class SettingsItemView extends LinearLayout {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descView;
    public final TextView valueView;
    public final ImageView arrowView;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 16 dp serves as side padding and as the gap after the icon.
        int pad = dp(16);
        setPadding(pad, 0, pad, 0);
        // Keeps rows at least 56 dp tall even without a description.
        setMinimumHeight(dp(56));

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.setMarginEnd(pad);
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(titleView);
        texts.addView(descView);
        // Zero width with weight 1 gives the texts all leftover space, pushing the value and arrow
        // to the end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        valueView = new TextView(context);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new ImageView(context);
        addView(arrowView, new LayoutParams(dp(16), dp(16)));

        // Attributes are read only after every child exists, because setDesc and setValueText
        // touch them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
        int icon = a.getResourceId(R.styleable.SettingsItemView_icon, 0);
        // Without an icon it is GONE, so its margin adds no gap before the title.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(GONE);
        }
        titleView.setText(a.getString(R.styleable.SettingsItemView_title));
        setDesc(a.getString(R.styleable.SettingsItemView_desc));
        setValueText(a.getString(R.styleable.SettingsItemView_value_text));
        int arrow = a.getResourceId(R.styleable.SettingsItemView_arrow_src, 0);
        if (arrow != 0) {
            arrowView.setImageResource(arrow);
        }
        // Tint only when the attribute is present; otherwise the drawable keeps its own colours.
        if (a.hasValue(R.styleable.SettingsItemView_arrow_tint)) {
            arrowView.setImageTintList(ColorStateList.valueOf(a.getColor(R.styleable.SettingsItemView_arrow_tint, 0)));
        }
        // The arrow shows unless show_arrow is false.
        arrowView.setVisibility(a.getBoolean(R.styleable.SettingsItemView_show_arrow, true) ? VISIBLE : GONE);
        // Nothing may be read from the array after recycle.
        a.recycle();
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating, e.g. 16 dp at density 2.625 gives 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public final void setDesc(CharSequence text) {
        descView.setText(text);
        // Null or empty text hides the view so no blank line is left.
        descView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public final void setValueText(CharSequence text) {
        valueView.setText(text);
        valueView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
