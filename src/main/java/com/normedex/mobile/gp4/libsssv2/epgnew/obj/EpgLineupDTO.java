package com.normedex.mobile.gp4.libsssv2.epgnew.obj;

import java.io.Serializable;

/**
 * Channel lineup entry. Program text fields default to "" and their setters ignore null, so their
 * getters do not return null unless the defaults are changed.
 */
public class EpgLineupDTO implements Serializable {

    private int channelNumber;
    private String channelName;
    private String callSign;
    private String programUrl;
    private int sourceType;
    private String description;
    private String logo;

    private int channelSeq;
    private String channelCode;
    private String genre;           // 頻道分類
    private int quality;            // 畫質
    /**
     * -1 marks an index never assigned.
     */
    private int index = -1;
    private String group;
    private String imageUrl;
    private String currentProgram = "";
    private String nextProgram = "";
    private String programName = "";
    private String programSubtitle = "";
    private int position;
    private String epgUrl;
    private String playUrl;

    public void setLogo(String logo) {
        this.logo = logo;
    }


    /**
     * @param channelCode channel code
     */
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * @param channelSeq 專案使用頻道排序
     */
    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }

    /**
     * @param quality 畫質
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * @param imageUrl 頻道圖片
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * @param genre 頻道分類
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * @param group 頻道群組
     */
    public void setGroup(String group) {
        this.group = group;
    }


    /**
     * @param index 頻道排序
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param channelName 頻道名稱
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }

    /**
     * @param sourceType Type of source used.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    /**
     * @param subtitle 節目子名稱
     */
    public void setProgramSubtitle(String subtitle) {
        if (subtitle == null) {return;}
        this.programSubtitle = subtitle;
    }

    /**
     * @param programName 節目名稱
     */
    public void setProgramName(String programName) {
        if (programName == null) {return;}
        this.programName = programName;
    }

    /**
     * @param description 節目描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return 目前節目時段
     */
    public String getCurrentProgram() {
        return currentProgram;
    }

    /**
     * @return 下一個節目時段
     */
    public String getNextProgram() {
        return nextProgram;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    /**
     * @return call sign
     */
    public String getCallSign() {
        return callSign;
    }

    /**
     * A null name prints as "null", for example "CH 5 null".
     */
    public String getChannelLabel() {
        return "CH " + this.channelNumber + " " + this.channelName;
    }

    /**
     * Entries count as equal when callSign matches ignoring case, otherwise only by identity.
     * hashCode follows the same rule, so equal entries share a hash bucket in
     * HashSet/HashMap. A null callSign on the other object never matches, and the check is not
     * symmetric when only this callSign is null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EpgLineupDTO) {
            EpgLineupDTO d = (EpgLineupDTO) o;

            // 只要callSign 相等, 就座位這個物件是相等的.
            if (d.getCallSign() != null && d.getCallSign().equalsIgnoreCase(this.callSign)) {
                return true;
            }
        }

      return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (callSign == null) {
            return super.hashCode();
        }
        int h = 0;
        for (int i = 0; i < callSign.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(callSign.charAt(i)));
        }
        return h;
    }

    /**
     * @return 頻道數字
     */
    public int getChannelNumber() {
        return channelNumber;
    }


    /**
     * @return play Url
     */
    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * @return channel code
     */
    public String getChannelCode() {
        return channelCode;
    }

    /**
     * @return 頻道位置
     */
    public int getPosition() {
        return position;
    }


    /**
     * @return 頻道圖片
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return 頻道分類
     */
    public String getGenre() {
        return genre;
    }

    /**
     * @return 頻道排序
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return 頻道名稱
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * @return [頻道數字+頻道名稱]
     *
     */
    public String getNumberedName() {
        return channelNumber + " " + channelName;
    }

    /**
     * @return program url
     */
    public String getProgramUrl() {
        return programUrl;
    }

    /**
     * @return Type of source used.
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * @return 節目子名稱
     */
    public String getProgramSubtitle() {
        return programSubtitle;
    }

    /**
     * @return 節目名稱
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * @return 節目描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param currentProgram 目前節目時段
     */
    public void setCurrentProgram(String currentProgram) {
        if (currentProgram == null) {return;}
        this.currentProgram = currentProgram;
    }

    /**
     * @param nextProgram 下一個節目時段
     */
    public void setNextProgram(String nextProgram) {
        if (nextProgram == null) {return;}
        this.nextProgram = nextProgram;
    }


    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    /**
     * @param callSign call sign
     */
    public void setCallSign(String callSign) {
        this.callSign = callSign;
    }

    /**
     * @param channelNumber 頻道數字
     */
    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * @param playUrl play URL
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
