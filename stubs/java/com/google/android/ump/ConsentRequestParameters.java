// Stand-in for Google's User Messaging Platform (UMP) SDK (not on Maven Central).
package com.google.android.ump;

public final class ConsentRequestParameters {
    public final boolean tagForUnderAgeOfConsent;
    public final String admobAppId;

    private ConsentRequestParameters(Builder b) {
        this.tagForUnderAgeOfConsent = b.tagForUnderAgeOfConsent;
        this.admobAppId = b.admobAppId;
    }

    public boolean isTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        boolean tagForUnderAgeOfConsent;
        String admobAppId;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            this.tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setAdMobAppId(String id) {
            this.admobAppId = id;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
