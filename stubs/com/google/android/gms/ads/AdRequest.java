// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: a request only
// carries what the app sets on it; nothing is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
    final String requestAgent;

    private AdRequest(Builder builder) {
        requestAgent = builder.requestAgent;
    }

    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
