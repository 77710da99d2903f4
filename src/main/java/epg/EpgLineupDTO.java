/*
 * Serializable holder for one lineup row, with a getter and a setter per column; int fields stay 0
 * and string fields null until set. channelId is kept as text but can be set from an int.
 * getCdnCode, getLineupId and getChNoAndTitle read the same fields as other getters, so a setter
 * changes every getter built on its field.
 */
package epg;

/**
 * A channel of the EPG lineup, as the EPG database's channel table holds it (epg2.LineupRepository reads it).
 */
public class EpgLineupDTO implements java.io.Serializable {
    /**
     * The row id; it stays 0 when never set.
     */
    private int id;
    private String headendId;
    private int stationId;
    private String name;
    private String logoTv;
    private String logoMobile;
    private String category;
    /**
     * Stored as text. The setChannelId overloads accept a String or an int, and getLineupId
     * returns this same value.
     */
    private String channelId;
    /**
     * Read by both getCdn and getCdnCode.
     */
    private String cdn;
    /**
     * Held as an int, not a boolean; it is 0 unless set.
     */
    private int isHd;
    private String contentType;
    private String liad;
    private String trial;
    private String packageInfoId;
    private String chargeMode;
    /**
     * Held as an int, not a boolean; it is 0 unless set.
     */
    private int isSel;
    private int menuType;
    private String trLogo;
    private String tlLogo;
    private String brLogo;
    private String blLogo;
    private String channelType;
    /**
     * Used together with name by getChNoAndTitle.
     */
    private int channelNumber;
    /**
     * lineupType, lineupStatus, playStatus and playoutMode are plain ints that read 0 until their
     * setters run.
     */
    private int lineupType;
    private int lineupStatus;
    private int playStatus;
    private int playoutMode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadendId() {
        return headendId;
    }

    public void setHeadendId(String headendId) {
        this.headendId = headendId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoTv() {
        return logoTv;
    }

    public void setLogoTv(String logoTv) {
        this.logoTv = logoTv;
    }

    public String getLogoMobile() {
        return logoMobile;
    }

    public void setLogoMobile(String logoMobile) {
        this.logoMobile = logoMobile;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * A call with an int argument picks the int overload below, which stores the same text form.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The database keeps the channel id as a number.
     */
    public void setChannelId(int channelId) {
        // For example, 12 is stored as "12", so getChannelId and getLineupId both return "12".
        this.channelId = String.valueOf(channelId);
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public int getIsHd() {
        return isHd;
    }

    public void setIsHd(int isHd) {
        this.isHd = isHd;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getLiad() {
        return liad;
    }

    public void setLiad(String liad) {
        this.liad = liad;
    }

    public String getTrial() {
        return trial;
    }

    public void setTrial(String trial) {
        this.trial = trial;
    }

    public String getPackageInfoId() {
        return packageInfoId;
    }

    public void setPackageInfoId(String packageInfoId) {
        this.packageInfoId = packageInfoId;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public int getIsSel() {
        return isSel;
    }

    public void setIsSel(int isSel) {
        this.isSel = isSel;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public String getTrLogo() {
        return trLogo;
    }

    public void setTrLogo(String trLogo) {
        this.trLogo = trLogo;
    }

    public String getTlLogo() {
        return tlLogo;
    }

    public void setTlLogo(String tlLogo) {
        this.tlLogo = tlLogo;
    }

    public String getBrLogo() {
        return brLogo;
    }

    public void setBrLogo(String brLogo) {
        this.brLogo = brLogo;
    }

    public String getBlLogo() {
        return blLogo;
    }

    public void setBlLogo(String blLogo) {
        this.blLogo = blLogo;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public int getLineupType() {
        return lineupType;
    }

    public void setLineupType(int lineupType) {
        this.lineupType = lineupType;
    }

    public int getLineupStatus() {
        return lineupStatus;
    }

    public void setLineupStatus(int lineupStatus) {
        this.lineupStatus = lineupStatus;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getPlayoutMode() {
        return playoutMode;
    }

    public void setPlayoutMode(int playoutMode) {
        this.playoutMode = playoutMode;
    }

    /**
     * The channel's cdn code, by which it is played.
     */
    public String getCdnCode() {
        // Returns the cdn field, so setCdn changes it too; it is null when no cdn was set.
        return cdn;
    }

    public String getLineupId() {
        // The channel id doubles as the lineup id; it is null until a setChannelId overload runs.
        return channelId;
    }

    public String getChNoAndTitle() {
        // Joins number and name with one space, so 5 and "News" give "5 News". An unset name gives
        // "5 null", and an unset number puts "0" in front.
        return channelNumber + " " + name;
    }
}
