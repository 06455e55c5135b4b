package m2;

// A plan as the subscription page shows it.
public final class Product {
    public final String sku;
    public final String token;
    public final int code;
    public final int type;
    public final boolean isPro;
    public final String title;
    public final String tag;

    /**
     * Fields are set once; nothing here checks or defaults them, so a null sku or token stays
     * null.
     */
    public Product(String sku, String token, int code, int type, boolean isPro, String title, String tag) {
        this.sku = sku;
        this.token = token;
        this.code = code;
        this.type = type;
        this.isPro = isPro;
        this.title = title;
        this.tag = tag;
    }
}
