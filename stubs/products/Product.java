// Stand-in (stubs/) for Play Billing's product of a details query.
package products;

import com.google.android.gms.internal.measurement.k3_2;

public final class Product {
    public final String productId;
    public final String productType;

    public Product(k3_2 builder) {
        this.productId = (String) builder.p;
        this.productType = (String) builder.q_3;
    }
}
