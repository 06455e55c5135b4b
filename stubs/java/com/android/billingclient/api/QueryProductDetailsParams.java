// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Product> products = new ArrayList<>();

        public Builder setProductList(List<Product> list) {
            products.clear();
            products.addAll(list);
            return this;
        }

        /**
         * Empty or mixed-type product lists pass here; the real builder throws.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(new ArrayList<>(products));
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(String id) {
                productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                productType = type;
                return this;
            }

            public Product build() {
                return new Product(productId, productType);
            }
        }
    }
}
