// Stand-in (stubs/) for Play Billing's product of a details query, and its builder.
package products;

public final class Product {
    public final String productId;
    public final String productType;

    public Product(Builder builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
    }

    public static final class Builder {
        public String productId;
        public String productType;
    }
}
