/*
 * Holds one notice as Gson reads it from the server's JSON, with each @SerializedName mapping a
 * snake_case key such as "notice_message" onto a field. Only the message has a getter, and
 * toString prints every field in declaration order for logging. Implementing Serializable lets
 * instances go through Java serialization.
 */
package com.normedex.mobile.gp4.libsssv2.acc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccNoticesDTO implements Serializable
{
    @SerializedName("_id")
    private String id;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("notice_type")
    private String noticeType;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("notice_message")
    private String noticeMessage;
    @SerializedName("action")
    private String action;


    @SerializedName("notice_no")
    private String noticeNo;
    /**
     * These are primitive longs, so a key missing from the JSON leaves them at 0, while the string
     * fields stay null in the same case.
     */
    @SerializedName("start_unix_time")
    private long startUnixTime;
    @SerializedName("end_unix_time")
    private long endUnixTime;

    public String getNoticeMessage() {
        return noticeMessage;
    }

    @Override
    public String toString() {
        return "AccNoticesDTO{" +
                "id='" + id + '\'' +
                ", clientId='" + clientId + '\'' +
                ", noticeType='" + noticeType + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", noticeMessage='" + noticeMessage + '\'' +
                ", action='" + action + '\'' +
                ", noticeNo='" + noticeNo + '\'' +
                ", startUnixTime=" + startUnixTime +
                ", endUnixTime=" + endUnixTime +
                '}';
    }
}
