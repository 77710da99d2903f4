package admodel;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import java.util.ArrayList;

/**
 * The result of ACS.GetWelcomePage: the ads of the welcome page.
 */
public class AdListResponse {
    @SerializedName("data")
    private ArrayList<AdObjectDTO> adList;

    /**
     * Returns the list itself, so callers share and can change it.
     */
    public ArrayList<AdObjectDTO> getAdList() {
        return adList;
    }
}
