/*
 * Fetches a welcome ad remotely, and returns a stored one through a callback reporting an ad or
 * none.
 */
package app.sydano;

import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

public interface SydaNoContract {

    void fetchAd();

    void loadLocalAd(SydaNoCallback callback);

    interface SydaNoCallback {
        void onAdLoaded(AdObjectDTO ad);
        void onNoAd();
    }
}
