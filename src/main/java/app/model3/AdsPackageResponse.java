/*
 * Gson model for an ads package reply: ad entries and package information, each in a map keyed by
 * string. LinkedTreeMap keeps entries in insertion order. Both fields start as empty maps, so the
 * getters return an empty map rather than null when the JSON has no such key.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.io.Serializable;

public class AdsPackageResponse implements Serializable {
    @SerializedName("liads")
    private LinkedTreeMap<String, LiAds3DTO> liads = new LinkedTreeMap();
    @SerializedName("package_infos")
    private LinkedTreeMap<String, PackageInfo2> packageInfos = new LinkedTreeMap();

    public LinkedTreeMap<String, LiAds3DTO> getLiads() {
        return this.liads;
    }

    public LinkedTreeMap<String, PackageInfo2> getPackageInfos() {
        return this.packageInfos;
    }
}
