/*
 * Holds one ad configuration read from JSON by Gson or Jackson: a map of ad elements keyed by
 * string, plus one AdSamplingRule per ad slot under the slot's JSON key. The no-arg constructor
 * fills every slot rule and the element map with empty defaults, so a slot missing from the JSON
 * still yields a non-null rule. A key sent explicitly as JSON null replaces that default with
 * null. assignSlotIds is meant to run after loading, to stamp each rule with its slot key so the
 * rule can say which slot it belongs to.
 */
package ads.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class AdConfig implements Serializable {
    /**
     * Ad elements keyed by string; LinkedTreeMap keeps entries in insertion order, so iteration
     * follows the order they were read in.
     */
    @SerializedName("elements")
    @JsonProperty("elements")
    private LinkedTreeMap<String, AdObjectDTO2> elements;

    @SerializedName("prerolls")
    @JsonProperty("prerolls")
    private AdSamplingRule prerolls;

    @SerializedName("midrolls")
    @JsonProperty("midrolls")
    private AdSamplingRule midrolls;

    @SerializedName("postrolls")
    @JsonProperty("postrolls")
    private AdSamplingRule postrolls;

    @SerializedName("comm_ad")
    @JsonProperty("comm_ad")
    private AdSamplingRule commAd;

    @SerializedName("house_ad")
    @JsonProperty("house_ad")
    private AdSamplingRule houseAd;

    @SerializedName("jingle")
    @JsonProperty("jingle")
    private AdSamplingRule jingle;

    @SerializedName("content_pool")
    @JsonProperty("content_pool")
    private AdSamplingRule contentPool;

    @SerializedName("pause_ad")
    @JsonProperty("pause_ad")
    private AdSamplingRule pauseAd;

    @SerializedName("exit_ad")
    @JsonProperty("exit_ad")
    private AdSamplingRule exitAd;

    @SerializedName("logo_tl")
    @JsonProperty("logo_tl")
    private AdSamplingRule logoTopLeft;

    @SerializedName("logo_tr")
    @JsonProperty("logo_tr")
    private AdSamplingRule logoTopRight;

    @SerializedName("logo_bl")
    @JsonProperty("logo_bl")
    private AdSamplingRule logoBottomLeft;

    @SerializedName("logo_br")
    @JsonProperty("logo_br")
    private AdSamplingRule logoBottomRight;

    @SerializedName("block_ad")
    @JsonProperty("block_ad")
    private AdSamplingRule blockAd;

    private final boolean initialized;

    private AdConfig parent = null;

    /**
     * Every slot rule gets a fresh instance rather than a shared one, because setSlotId later
     * writes each rule's name and a shared rule would end up with only the last name.
     */
    public AdConfig() {
        this.initialized = true;
        this.logoTopRight = new AdSamplingRule();
        this.logoTopLeft = new AdSamplingRule();
        this.logoBottomRight = new AdSamplingRule();
        this.logoBottomLeft = new AdSamplingRule();
        this.prerolls = new AdSamplingRule();
        this.jingle = new AdSamplingRule();
        this.midrolls = new AdSamplingRule();
        this.postrolls = new AdSamplingRule();
        this.exitAd = new AdSamplingRule();
        this.commAd = new AdSamplingRule();
        this.houseAd = new AdSamplingRule();
        this.pauseAd = new AdSamplingRule();
        this.blockAd = new AdSamplingRule();
        this.contentPool = new AdSamplingRule();
        this.elements = new LinkedTreeMap<>();
    }


    /**
     * Skips a null rule, which a JSON null for that slot can produce. A null or empty slotId
     * leaves the rule's existing name as it is.
     */
    private void setSlotId(String slotId, AdSamplingRule adSamplingRule){
        if(adSamplingRule ==null) return;
        if(slotId!=null && !slotId.equalsIgnoreCase("")){
            adSamplingRule.setName(slotId);
        }
    }

    /**
     * Uses the same strings as the serialized keys, so a rule's toString prefix matches its JSON
     * key. For example, the rule under "logo_tl" prints as "[logo_tl] : ...". Thirteen slot rules
     * are named here. Calling this again is harmless, since it rewrites the same names.
     */
    public void assignSlotIds(){
        setSlotId("prerolls", getPrerolls());
        setSlotId("midrolls", getMidrolls());
        setSlotId("postrolls", getPostrolls());

        setSlotId("comm_ad", getCommAd());
        setSlotId("house_ad", getHouseAd());

        setSlotId("jingle", getJingle());
        setSlotId("content_pool", getContentPool());
        setSlotId("pause_ad", getPauseAd());
        setSlotId("exit_ad", getExitAd());

        setSlotId("logo_tl", this.getLogoTopLeft());
        setSlotId("logo_tr", this.getLogoTopRight());
        setSlotId("logo_bl", this.getLogoBottomLeft());
        setSlotId("logo_br", this.getLogoBottomRight());
    }
    public AdSamplingRule getCommAd() {
        return commAd;
    }

    public AdSamplingRule getContentPool() {
        return contentPool;
    }

    public LinkedTreeMap<String, AdObjectDTO2> getElements() {
        return elements;
    }

    public AdSamplingRule getExitAd() {
        return exitAd;
    }

    public AdSamplingRule getHouseAd() {
        return houseAd;
    }

    public AdSamplingRule getJingle() {
        return jingle;
    }

    public AdSamplingRule getLogoBottomLeft() {
        return logoBottomLeft;
    }

    public AdSamplingRule getLogoBottomRight() {
        return logoBottomRight;
    }

    public AdSamplingRule getLogoTopLeft() {
        return logoTopLeft;
    }

    public AdSamplingRule getLogoTopRight() {
        return logoTopRight;
    }

    public AdSamplingRule getMidrolls() {
        return midrolls;
    }

    public AdSamplingRule getPauseAd() {
        return pauseAd;
    }

    public AdSamplingRule getPostrolls() {
        return postrolls;
    }

    public AdSamplingRule getPrerolls() {
        return prerolls;
    }
}
