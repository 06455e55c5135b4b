// Stand-in for Google Play Billing (com.android.billingclient), which is not served: plain, store-less.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int code) {
            result.responseCode = code;
            return this;
        }

        public Builder setDebugMessage(String message) {
            result.debugMessage = message;
            return this;
        }

        /**
         * Later setter calls change this same result; the real builder returns a fresh copy.
         */
        public BillingResult build() {
            return result;
        }
    }

    static BillingResult of(int code, String message) {
        return newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
