package rom;

// The other makers' systems, by the index RomDetector gives. With useVendorStore 0 the rate link
// goes to Google Play, else to the maker's own store.
public final class VendorRom extends GenericRom {
    /**
     * NAMES and STORES are parallel arrays indexed by kind. A null store means none is known, and
     * Google Play is used.
     */
    private static final String[] NAMES = {
            "asus", "amigo", "alcatel", "coloros", "eui", "flyme", "funtouch", "h2os", "lg", "lenovo",
            "miui", "nokia", "nubia", "samsung", "sense", "sharp", "smartisan", "sony", "android", "coolpad",
            "mifavor", "360"};
    private static final String[] STORES = {
            null, "com.gionee.aora.market", null, "com.heytap.market", "com.letv.app.appstore",
            "com.meizu.mstore", "com.bbk.appstore", null, null, "com.lenovo.leos.appstore",
            "com.xiaomi.market", null, "cn.nubia.neostore", "com.sec.android.app.samsungapps", null, null,
            "com.smartisanos.appstore", null, null, "com.yulong.android.coolmart", "zte.com.market",
            "com.qihoo.appstore"};

    public final int kind;
    public final boolean useVendorStore;

    public VendorRom(int kind) {
        // Defaults to the maker's own store.
        this(kind, 1);
    }

    public VendorRom(int kind, int useVendorStore) {
        this.kind = kind;
        this.useVendorStore = useVendorStore != 0;
        // kind must be 0 to 21, or the array lookup throws.
        romName = NAMES[kind];
    }

    @Override
    public String getTargetPackage() {
        if (useVendorStore && STORES[kind] != null) {
            return STORES[kind];
        }
        return super.getTargetPackage();
    }
}
