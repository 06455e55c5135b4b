// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    BillingFlowParams(List<ProductDetailsParams> list, SubscriptionUpdateParams update) {
        productDetailsParamsList = list;
        subscriptionUpdateParams = update;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<ProductDetailsParams> list = new ArrayList<>();
        private SubscriptionUpdateParams update;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> params) {
            list.clear();
            list.addAll(params);
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            update = params;
            return this;
        }

        /**
         * The account id is dropped in this stub; the real builder keeps it and passes it with the
         * purchase.
         */
        public Builder setObfuscatedAccountId(String id) {
            return this;
        }

        public BillingFlowParams build() {
            if (list.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(new ArrayList<>(list), update);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails details, String offerToken) {
            this.productDetails = details;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails details;
            private String offerToken;

            public Builder setProductDetails(ProductDetails details) {
                this.details = details;
                return this;
            }

            public Builder setOfferToken(String token) {
                this.offerToken = token;
                return this;
            }

            public ProductDetailsParams build() {
                if (details == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                return new ProductDetailsParams(details, offerToken);
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        final String oldPurchaseToken;

        SubscriptionUpdateParams(String token) {
            oldPurchaseToken = token;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String token;

            public Builder setOldPurchaseToken(String token) {
                this.token = token;
                return this;
            }

            /**
             * The mode is ignored here, unlike the real builder, which records it.
             */
            public Builder setSubscriptionReplacementMode(int mode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(token);
            }
        }
    }
}
