/*
 * Builds the ad slots for one part object and hands them out one at a time, while remembering
 * which ad ids have played. From each element id list, the constructor keeps only ids whose ad
 * targets the current user group (Free or Pay) or All. It then keeps either every non-empty list
 * or a random sample, each becoming an AdSlot with its own fill strategy. nextSlot removes slots
 * at random for comm_ad, house_ad and content_pool parts and in order for the rest, subject to an
 * optional pop limit, and restoreSlot puts one back. recordPlayedAd, isDuplicateAd and
 * clearDuplicateAds manage a separate set of played ids.
 */
package ads.liads;

import com.google.gson.internal.LinkedTreeMap;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.PartObjDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

public class SlotSelector {
    private static final String TAG = "SlotGetter";
    private final int sentinel = -9487987;
    private LinkedTreeMap<String, AdObjectDTO> adsById = null;
    private ArrayList<AdSlot> slots = null;
    private PartObjDTO partObj = null;
    /**
     * Ids recorded by recordPlayedAd, stored as both key and value; isDuplicateAd checks for an
     * entry.
     */
    private HashMap<String, String> duplicateAdIds = null;
    /**
     * -1 means no limit on how many slots may be handed out; poppedCount counts every slot handed
     * out.
     */
    private int popMaxLimit = -1;
    private int poppedCount = 0;

    /**
     * Returns placeholder text when partObj is null; otherwise the part's type, which may itself
     * be null or empty, as hasPartType checks.
     */
    private String partTypeName() {
        if (partObj == null) {
            return " unknown part object type, partobj is null ";
        }
        return partObj.getPartObjType();
    }

    private boolean hasPartType() {
        if (partObj == null) return false;
        String partType = partTypeName();
        return partType != null && !partType.equalsIgnoreCase("");
    }


    public SlotSelector(boolean isFree,
                        PartObjDTO partObj,
                        LinkedTreeMap<String, AdObjectDTO> adObjectMap) throws NullPointerException {
        // Rejects a null partObj, or a null or empty element id list, with NullPointerException
        // before any field is set.
        Objects.requireNonNull(partObj, " partObj is null");
        ArrayList<ArrayList<String>> elementIds = partObj.getElementIds();
        String partObjType = partObj.getPartObjType();
        if (elementIds == null || elementIds.isEmpty()) {
            throw new NullPointerException(" (" + partObjType + ") elementIds is null ");
        }
        ArrayList<ArrayList<String>> liAdsAdElements = new ArrayList<>(elementIds);
        if (liAdsAdElements.isEmpty())
            throw new NullPointerException(" (" + partObjType + ") partObj.getElementIds is empty");

        this.adsById = adObjectMap;
        this.partObj = partObj;
        this.duplicateAdIds = new HashMap<>();
        this.poppedCount = 0;
        this.popMaxLimit = -1;
        int elementSampling = this.partObj.getElementSampling();
        int[] adObjSamplings = this.partObj.getAdObjSampling();
        // Reads partObj, so it must follow the assignment above. Slot-filling parts pass 0 so
        // every filtered slot is kept; other parts use their own elementSampling.
        if (isSlotFillingType()) {
            if (isFree) {
                initSlots(liAdsAdElements, "Free", 0, adObjSamplings);
            } else {
                initSlots(liAdsAdElements, "Pay", 0, adObjSamplings);
            }
        } else {
            if (isFree) {
                initSlots(liAdsAdElements, "Free", elementSampling, adObjSamplings);
            } else {
                initSlots(liAdsAdElements, "Pay", elementSampling, adObjSamplings);
            }
        }
    }

    /**
     * Replaces any existing slots. Sampling value i applies to element list i, defaulting to 0
     * when the sampling array is shorter. Lists left empty after filtering are dropped together
     * with their sampling value.
     */
    private void initSlots(ArrayList<ArrayList<String>> liAdsAdElements,
                           String liadsUserDefinition,
                           int elementSampling,
                           int[] adObjSamplings) {
        if (liAdsAdElements == null || liAdsAdElements.isEmpty()) {
            return;
        }

        if (this.slots != null) {
            slots.clear();
            slots = null;
        }
        slots = new ArrayList<>();
        Log.info(TAG,
                partTypeName() + " initSlotByLiAdsUsersAndDoElementSampling, liadsUserDefinition = " + liadsUserDefinition
                        + ", elementSampling = " + elementSampling
                        + ", adObjSamplings = " + adObjSamplings
                        + ", "
                        + ", original elementIdList = " + liAdsAdElements);
        ArrayList<ArrayList<String>> primitiveSlots = new ArrayList<>();
        ArrayList<Integer> primitiveSlotsSamplingStrategyList = new ArrayList<>();

        for (int i = 0; i < liAdsAdElements.size(); i++) {
            ArrayList<String> originalSlot = liAdsAdElements.get(i);
            ArrayList<String> newPriSlot = new ArrayList<>();
            for (String adId : originalSlot) {
                AdObjectDTO ad = adsById.get(adId);
                if (ad == null) {
                    continue;
                }
                String users = ad.getUsers();
                // Matching is case-insensitive. An id listed twice in the source list is added
                // twice.
                if (users.equalsIgnoreCase(liadsUserDefinition)) {
                    newPriSlot.add(adId);
                }
                if (users.equalsIgnoreCase("All")) {
                    newPriSlot.add(adId);
                }
            }
            if (!newPriSlot.isEmpty()) {
                primitiveSlots.add(newPriSlot);
                if (i < adObjSamplings.length) {
                    primitiveSlotsSamplingStrategyList.add(adObjSamplings[i]);
                } else {
                    primitiveSlotsSamplingStrategyList.add(0);
                }
            }
        }


        // Zero or a negative sample size keeps every filtered slot in source order.
        if (elementSampling <= 0) {
            for (int i = 0; i < primitiveSlots.size(); i++) {
                ArrayList<String> primitiveSlot = primitiveSlots.get(i);
                AdSlot adSlotAds = new AdSlot(partTypeName(), primitiveSlot, adsById);
                int fillStrategy = 0;
                if (i < primitiveSlotsSamplingStrategyList.size()) {
                    fillStrategy = primitiveSlotsSamplingStrategyList.get(i);
                }
                adSlotAds.setFillStrategy(fillStrategy);
                slots.add(adSlotAds);
            }
            Log.debug(TAG,
                    partTypeName() + " initSlotByLiAdsUsersAndDoElementSampling, elementSampling = " + elementSampling + ", sampledSlot = " + this.slots);
            return;
        }

        // Draws up to elementSampling slots at random without repeats. Removing the same index
        // from both lists keeps each slot paired with its strategy. Example: four filtered lists
        // with elementSampling 2 give two random slots in draw order; elementSampling 6 takes all
        // four.
        Random rand = new Random();
        int counter = 0;
        while (counter < elementSampling && !primitiveSlots.isEmpty()) {
            int randomSlotIndex = rand.nextInt(primitiveSlots.size());
            ArrayList<String> stringAdSlot = primitiveSlots.remove(randomSlotIndex);
            Integer fillStrategy = primitiveSlotsSamplingStrategyList.remove(randomSlotIndex);
            AdSlot randomAdSlot = new AdSlot(partTypeName(), stringAdSlot, adsById);
            randomAdSlot.setFillStrategy(fillStrategy);
            slots.add(randomAdSlot);
            counter++;
        }
        Log.debug(TAG,
                partTypeName()
                        + " initSlotByLiAdsUsersAndDoElementSampling, elementSampling = " + elementSampling + ", sampledSlot = " + this.slots);
    }

    /**
     * Once the limit is reached this also empties slots, so isEmpty reports true afterwards.
     * Example: with limit 2, two slots go out, and the third request clears the rest and gets
     * null.
     */
    private boolean isPopLimitReached() {
        if (this.popMaxLimit == -1)
            return false;
        if (this.poppedCount >= this.popMaxLimit) {
            if (slots != null) {
                slots.clear();
            }
            Log.error(TAG, " isPopMaxLimited = true");
            return true;
        }
        return false;
    }

    private AdSlot popRandomSlot() {
        if (slots == null || slots.isEmpty())
            return null;
        if (isPopLimitReached()) return null;
        poppedCount++;
        Random rand = new Random();
        return slots.remove(rand.nextInt(slots.size()));
    }


    public void setPopMaxLimit(int popMaxLimit) {
        this.popMaxLimit = popMaxLimit;
        Log.warn("LiAdsV3", "[" + (this.partObj != null ?  partTypeName() : "") + "] setPopMaxLimit : " + popMaxLimit);
    }

    /**
     * Appends to the end and does not lower poppedCount, so a returned slot still counts toward
     * the pop limit. A null slot list or a null slot is ignored.
     */
    public void restoreSlot(AdSlot slot) {
        if (slots == null) {
            return;
        }
        if (slot == null) {
            Log.error(TAG, partTypeName() + " fill no ad slot fail, null");
            return;
        }
        slots.add(slot);
    }

    public int getFilling() {
        if (partObj == null) return -1;
        return partObj.getFilling();
    }

    public boolean isCommAd() {
        if (!hasPartType()) return false;
        return "comm_ad".equalsIgnoreCase(partTypeName());
    }

    public boolean isEmpty() {
        if (slots == null) return true;
        return slots.isEmpty();
    }

    public boolean isContentPool() {
        if (!hasPartType()) return false;
        return "content_pool".equalsIgnoreCase(partTypeName());
    }

    /**
     * True only for ids recorded by recordPlayedAd since the last clearDuplicateAds; an empty set
     * always gives false.
     */
    public boolean isDuplicateAd(String adId) {
        if (duplicateAdIds == null || duplicateAdIds.isEmpty()) {
            Log.error(TAG,
                    " isDuplicatedAd return false, cause by alreadySuccessPlayAdIdMapForDetectDuplicateAd null or empty ");
            return false;
        }
        String exist = duplicateAdIds.get(adId);
        if (exist == null || exist.equals("")) {
            Log.debug(TAG, partTypeName() + " isDuplicateAd = false, adId = " + adId);
            return false;
        }
        Log.error(TAG, partTypeName() + " isDuplicateAd = true, adId = " + adId);
        return true;
    }

    public boolean isHouseAd() {
        if (!hasPartType()) return false;
        return "house_ad".equalsIgnoreCase(partTypeName());
    }

    public boolean isSlotFillingType() {
        if (!hasPartType()) return false;
        return isCommAd() || isHouseAd() || isContentPool();
    }

    /**
     * Random order for slot-filling parts and first-in order for the others; both paths count
     * toward the pop limit.
     */
    public AdSlot nextSlot() {
        if (slots == null || slots.isEmpty()) return null;
        if (isSlotFillingType()) {
            return this.popRandomSlot();
        } else {
            if (isPopLimitReached()) return null;
            poppedCount = poppedCount + 1;
            return slots.remove(0);
        }
    }

    public void recordPlayedAd(String adId) {
        if (duplicateAdIds == null) {
            Log.error(TAG, partTypeName() + " success play ad : " + adId + " but save fail, alreadySuccessPlayAdIdMapForDetectDuplicateAd is null ");
            return;
        }
        Log.debug(TAG, partTypeName() + " success play ad : " + adId + " ");
        // Recording an id again has no further effect.
        duplicateAdIds.put(adId, adId);
    }

    public void clearDuplicateAds() {
        duplicateAdIds.clear();
    }

    @Override
    public String toString() {
        return " simpledSlot (" + partTypeName() + ") = " + slots;
    }
}
