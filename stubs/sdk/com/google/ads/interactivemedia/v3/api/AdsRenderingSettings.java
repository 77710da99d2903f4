// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public class AdsRenderingSettings {
    private int bitrateKbps = -1;
    private List<String> mimeTypes;

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    public void setMimeTypes(List<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }
}
