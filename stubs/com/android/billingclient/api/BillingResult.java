/* Stand-in for Play Billing's result: a response code (0 is OK) and a debug message. */
package com.android.billingclient.api;

public class BillingResult {
    int code;
    String message = "";

    public int getResponseCode() {
        return code;
    }

    public String getDebugMessage() {
        return message;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final BillingResult result = new BillingResult();

        public Builder setResponseCode(int code) {
            result.code = code;
            return this;
        }

        public Builder setDebugMessage(String message) {
            result.message = message;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
