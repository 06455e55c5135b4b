package billing;

import java.util.Comparator;

import i2.SkuEntry;
import purchase.PurchaseItem;

// Orders purchases (mode 0) and products (mode 1) the same way, by product id, so the two lists line up.
public final class PurchaseComparator implements Comparator<Object> {
    public final int mode;

    public PurchaseComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        // Mode 0 expects PurchaseItem. Any other mode expects SkuEntry. Both compare ids in
        // case-sensitive string order.
        if (mode == 0) {
            return ((PurchaseItem) a).sku.compareTo(((PurchaseItem) b).sku);
        }
        return ((SkuEntry) a).productId.compareTo(((SkuEntry) b).productId);
    }
}
