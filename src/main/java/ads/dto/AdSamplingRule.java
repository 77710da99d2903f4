/*
 * Holds the sampling settings for one ad slot, filled from JSON with field defaults for absent
 * keys. AdConfig creates one per slot and names it through setName with the slot's key. Apart from
 * that, the class only exposes values and a log string.
 */
package ads.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdSamplingRule implements Serializable {

    /**
     * A list of lists of strings, empty by default so callers can iterate it without a null check.
     */
    @SerializedName("element_id")
    @JsonProperty("element_id")
    private ArrayList<ArrayList<String>> elementIds = new ArrayList<>();

    /**
     * Defaults to 10 when absent. The other counters default to 0, and filling and guarantee
     * default to -1.
     */
    @SerializedName("partobj_ratio")
    @JsonProperty("partobj_ratio")
    private int partobjRatio = 10;

    @SerializedName("min_interval")
    @JsonProperty("min_interval")
    private int minInterval = 0;

    @SerializedName("element_sampling")
    @JsonProperty("element_sampling")
    private int elementSampling = 0;

    @SerializedName("req_timeshift")
    @JsonProperty("req_timeshift")
    private int reqTimeshift = 0;

    @SerializedName("rewind")
    @JsonProperty("rewind")
    private int rewind = 0;

    /**
     * Stays null when the JSON omits it, unlike elementIds, so callers must null-check it.
     */
    @SerializedName("adobj_sampling")
    @JsonProperty("adobj_sampling")
    private int[] adobjSampling = null;

    @SerializedName("filling")
    @JsonProperty("filling")
    private int filling = -1;

    @SerializedName("guarantee")
    @JsonProperty("guarantee")
    private int guarantee = -1;

    /**
     * Empty until AdConfig.assignSlotIds sets it to the slot's JSON key.
     */
    private String name = "";

    public int[] getAdobjSampling() {
        return adobjSampling;
    }

    public ArrayList<ArrayList<String>> getElementIds() {
        return elementIds;
    }

    public int getElementSampling() {
        return elementSampling;
    }

    public int getFilling() {
        return filling;
    }

    public int getGuarantee() {
        return guarantee;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public String getName() {
        return name;
    }

    public int getPartobjRatio() {
        return partobjRatio;
    }

    public int getRewind() {
        return rewind;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * adobjSampling is concatenated as an array, so the result shows the array's type and identity
     * hash, not its numbers. reqTimeshift and rewind are not printed.
     */
    @Override
    public String toString() {
        return "[" + this.name + "] : " +
                "elementsId = " + this.elementIds + ", " +
                "partobj_ratio = " + this.partobjRatio + ", " +
                "min_interval = " + this.minInterval + ", " +
                "element_sampling" + this.elementSampling + ", " +
                "adobj_sampling = " + this.adobjSampling + ", " +
                "filling = " + this.filling + ", " +
                "guarantee = " + this.guarantee;
    }
}
