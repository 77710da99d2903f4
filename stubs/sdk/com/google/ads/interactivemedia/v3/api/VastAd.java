// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): the fields of one VAST ad.
package com.google.ads.interactivemedia.v3.api;

import java.util.Collections;
import java.util.Set;

class VastAd implements Ad {
    private final String adId;
    private final String creativeId;
    private final String title;
    private final String adSystem;
    private final double duration;

    VastAd(String adId, String creativeId, String title, String adSystem, double duration) {
        this.adId = adId;
        this.creativeId = creativeId;
        this.title = title;
        this.adSystem = adSystem;
        this.duration = duration;
    }

    @Override public String getAdId() { return adId; }
    @Override public String getCreativeId() { return creativeId; }
    @Override public String getCreativeAdId() { return creativeId; }
    @Override public String getAdSystem() { return adSystem; }
    @Override public String getTitle() { return title; }
    @Override public String getAdvertiserName() { return ""; }
    @Override public String getDescription() { return ""; }
    @Override public String getDealId() { return ""; }
    @Override public String getContentType() { return ""; }
    @Override public String getSurveyUrl() { return null; }
    @Override public String[] getAdWrapperSystems() { return new String[0]; }
    @Override public String[] getUniversalAdIds() { return new String[0]; }
    @Override public Set<String> getUiElements() { return Collections.emptySet(); }
    @Override public String getTraffickingParameters() { return ""; }
    @Override public double getDuration() { return duration; }
}
