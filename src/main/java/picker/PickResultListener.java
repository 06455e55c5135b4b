package picker;

import java.util.List;

/**
 * Receives the items that survived MediaPicker's filter.
 */
public interface PickResultListener {
    /**
     * cancelled is true when no list came back; items is then empty.
     */
    void onPickResult(List items, Object extra, boolean cancelled);
}
