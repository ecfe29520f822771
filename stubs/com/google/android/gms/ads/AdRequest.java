// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: a request asks
// for nothing, since nothing is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Agent is dropped; the real builder keeps it.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
