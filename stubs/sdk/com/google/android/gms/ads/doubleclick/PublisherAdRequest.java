// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest of play-services-ads
// (not served): the request of a DFP banner, with the publisher provided id.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final String publisherProvidedId;

    private PublisherAdRequest(Builder builder) {
        this.publisherProvidedId = builder.publisherProvidedId;
    }

    public String getPublisherProvidedId() {
        return publisherProvidedId;
    }

    public static final class Builder {
        private String publisherProvidedId;

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
