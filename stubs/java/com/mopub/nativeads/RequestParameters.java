// Stand-in for the MoPub SDK's nativeads.RequestParameters.
package com.mopub.nativeads;

public class RequestParameters {

    private final String keywords;

    private RequestParameters(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public String toString() {
        return "RequestParameters{keywords=" + keywords + "}";
    }

    public static final class Builder {

        private String keywords;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(keywords);
        }
    }
}
