package recording;

import java.util.ArrayList;

public final class ChannelGroup {
    public final ArrayList slots = new ArrayList();

    /**
     * Releases every slot and then empties the list, so a second call does nothing.
     */
    public final void release() {
        for (Object slot : slots) {
            ((SourceSlot) slot).release();
        }
        slots.clear();
    }
}
