/*
 * Holds one slot's candidate ad ids and hands out the matching AdObjectDTO from a shared id-to-ad
 * map according to a fill strategy. The slot name, compared case-insensitively, decides whether it
 * counts as a comm_ad or house_ad slot. pollAd consumes candidates, and setFilled(true) discards
 * the rest, after which isEmpty reports true.
 */
package ads.liads;

import com.google.gson.internal.LinkedTreeMap;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import java.util.ArrayList;
import java.util.Random;

public class AdSlot {
    private static final String TAG = "LiAdSlot";
    private boolean filled = false;
    private LinkedTreeMap<String, AdObjectDTO> adsById;

    /**
     * Copies the id list so polling never changes the caller's list, but keeps the ad map by
     * reference.
     */
    public AdSlot(String slotName, ArrayList<String> liAdsAds, LinkedTreeMap<String, AdObjectDTO> adObjectDTOS) {
        this.adsById = adObjectDTOS;
        this.candidateAdIds = new ArrayList<>(liAdsAds);
        this.slotName = slotName;
    }

    /**
     * 0 takes candidates in order, one per poll; 1 takes one random candidate and drops the rest;
     * any other value clears the candidates and yields nothing.
     */
    private int fillStrategy = 0;

    public boolean isCommAd() {
        if (!hasSlotName()) {
            Log.info(TAG, " " + slotName + " isCommAd = false ");
            return false;
        }

        if ("comm_ad".equalsIgnoreCase(slotName)) {
            Log.error(TAG, slotName + " isCommAd = true ");
            return true;
        } else {
            Log.info(TAG, slotName + " isCommAd = false ");
            return false;
        }
    }

    public boolean isHouseAd() {
        if (!hasSlotName()) {
            Log.info(TAG, slotName + " isHouseAd = false ");
            return false;
        }

        if ("house_ad".equalsIgnoreCase(slotName)) {
            Log.error(TAG, slotName + " isHouseAd = true ");
            return true;
        } else {
            Log.info(TAG, slotName + " isHouseAd = false ");
            return false;
        }
    }

    private boolean hasSlotName() {
        return slotName != null && !slotName.equalsIgnoreCase("");
    }

    public boolean isCommOrHouse() {
        return isCommAd() || isHouseAd();
    }

    private ArrayList<String> candidateAdIds = null;

    /**
     * Returns null when there are no candidates or no ads, under an unknown strategy, or when the
     * chosen id has no entry in the map. Whenever a candidate is chosen, its id is removed.
     * Example: candidates [a, b, c] with strategy 0 give a, then b, then c; with strategy 1 one of
     * them is returned and the slot is empty afterwards.
     */
    public AdObjectDTO pollAd() {
        if (candidateAdIds == null || candidateAdIds.isEmpty() || adsById == null || adsById.isEmpty()) {

        } else {
            String needRemoveAdId;
            if (fillStrategy == 0) {
                needRemoveAdId = candidateAdIds.remove(0);
                return adsById.get(needRemoveAdId);
            } else if( fillStrategy == 1) {
                Random rand = new Random();
                needRemoveAdId = candidateAdIds.remove(rand.nextInt(candidateAdIds.size()));
                candidateAdIds.clear();
                return adsById.get(needRemoveAdId);
            } else {
                candidateAdIds.clear();
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return this.candidateAdIds == null || candidateAdIds.isEmpty();
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean isAvailable) {
        this.filled = isAvailable;
        if (isAvailable) {
            Log.debug(TAG, slotName + "  isSuccessGetAd = true, clear slot ");
            if (this.candidateAdIds != null) this.candidateAdIds.clear();
        }
    }

    private String slotName = "";

    public void setFillStrategy(int fillStrategy) {
        this.fillStrategy = fillStrategy;
    }

    @Override
    public String toString() {
        return "[" + slotName + "] slot:" + candidateAdIds;
    }
}
