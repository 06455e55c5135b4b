package entity;

/**
 * Prices are kept as ready-to-show strings.
 */
public final class Product {
    public final String id;
    public final String price;
    public final String originalPrice;

    public Product(String id, String price, String originalPrice) {
        this.id = id;
        this.price = price;
        this.originalPrice = originalPrice;
    }
}
