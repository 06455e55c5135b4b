package config;

import android.widget.TextView;

/**
 * Subclasses supply refresh(); mode and both selected views are set by whoever holds the instance.
 */
public abstract class ConfigHolder {
    public int mode;
    public TextView firstSelected;
    public TextView secondSelected;

    public abstract void refresh();
}
