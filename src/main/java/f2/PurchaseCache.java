package f2;

import java.util.ArrayList;
import java.util.List;

import i2.SkuEntry;
import m2.Product;

// The products the app sells and the plan offered by default.
public final class PurchaseCache {
    public static final SkuEntry monthlySku = new SkuEntry("music_lab_pro_monthly", 1, 1, true, false, false);
    public static final SkuEntry quarterlySku = new SkuEntry("music_lab_pro_quarterly", 2, 3, true, false, false);
    /**
     * This is the only entry with freeTrial set.
     */
    public static final SkuEntry defaultSku = new SkuEntry("music_lab_pro_yearly", 3, 12, true, false, true);
    /**
     * Kept in the order monthly, quarterly, yearly, with codes 1, 2 and 3.
     */
    public static final List<SkuEntry> skus = new ArrayList<>();
    // the plan the page offers when the user leaves it
    public static Product selectedItem;

    static {
        skus.add(monthlySku);
        skus.add(quarterlySku);
        skus.add(defaultSku);
    }

    private PurchaseCache() {
    }
}
