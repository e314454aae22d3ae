// Stand-in (stubs/) for Play Billing's product details query.
package common;

import java.util.List;

import products.Product;
import query.ProductQueryBuilder;

public final class ProductQuery {
    public final List<Product> products;

    public ProductQuery(ProductQueryBuilder builder) {
        this.products = builder.productList;
    }
}
