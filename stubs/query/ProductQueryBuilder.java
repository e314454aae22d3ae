// Stand-in (stubs/) for Play Billing's product details query builder.
package query;

import java.util.List;

import network.RequestSettings;
import products.Product;

public final class ProductQueryBuilder {
    public final RequestSettings settings;
    public List<Product> productList;

    public ProductQueryBuilder(RequestSettings settings) {
        this.settings = settings;
    }
}
