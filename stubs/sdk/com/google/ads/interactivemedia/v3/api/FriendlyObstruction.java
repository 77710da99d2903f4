// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

import android.view.View;

public interface FriendlyObstruction {
    View getView();
    FriendlyObstructionPurpose getPurpose();
    String getDetailedReason();
}
