/*
 * Gson reads the BSM result reply: a result code and message, plus nested message, Client and
 * Purchase objects. Only the two result strings have getters here, so the nested objects are
 * filled but not readable from this class.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BSMResultDTO implements Serializable {
    @SerializedName("Result_code")
    private String resultCode;

    @SerializedName("Result_message")
    private String resultMessage;

    @SerializedName("message")
    private message message;

    @SerializedName("Client")
    private Client client;

    @SerializedName("Purchase")
    private Purchase purchase;

    public class Purchase {
        @SerializedName("Details")
        private String detail;
    }

    /**
     * Client details from the reply, with Region kept as an int that stays 0 when the key is
     * absent.
     */
    public class Client {
        @SerializedName("mac_address")
        private String macAddress;

        @SerializedName("client_id")
        private String clientId;

        @SerializedName("client_status")
        private String clientStatus;

        @SerializedName("Region")
        private int region;

        @SerializedName("owner_phone_no")
        private String ownerPhoneNo;
    }

    /**
     * Holds the subject and body keys of the nested message object.
     */
    public class message {
        @SerializedName("subject")
        private String subject;

        @SerializedName("body")
        private String body;
    }

    /**
     * Returns the Result_code string as sent, or null if the key was missing.
     */
    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
