// Stand-in for comScore's AdvertisementMetadata (comScore SDK, not on Maven Central): the media type and custom labels of a streaming tag.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class AdvertisementMetadata {
    private int mediaType;
    private final Map<String, String> labels = new HashMap<>();

    @Override
    public String toString() {
        return "AdvertisementMetadata{mediaType=" + mediaType + ", labels=" + labels + "}";
    }

    public static class Builder {
        private final AdvertisementMetadata metadata = new AdvertisementMetadata();

        public Builder mediaType(int mediaType) {
            metadata.mediaType = mediaType;
            return this;
        }

        public Builder customLabels(Map<String, String> labels) {
            metadata.labels.putAll(labels);
            return this;
        }

        public AdvertisementMetadata build() {
            return metadata;
        }
    }
}
