// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;
import java.util.Set;

public interface Ad {
    String getAdId();
    String getCreativeId();
    String getCreativeAdId();
    String getAdSystem();
    String getTitle();
    String getAdvertiserName();
    String getDescription();
    String getDealId();
    String getContentType();
    String getSurveyUrl();
    String[] getAdWrapperSystems();
    String[] getUniversalAdIds();
    Set<String> getUiElements();
    String getTraffickingParameters();
    double getDuration();
}
