package v2;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

// Edge-to-edge windows: keeps the content clear of the system bars and the cutout.
public final class DefaultWindowInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Pads by the combined insets of the system bars and the display cutout.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        View content = view.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        // Always consumed, so child views do not apply the same insets again, even when no content
        // view is found.
        return WindowInsetsCompat.CONSUMED;
    }
}
