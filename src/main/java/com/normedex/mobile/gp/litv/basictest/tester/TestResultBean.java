/*
 * Carries an account's network details and a list of test results for JSON output through Gson,
 * whose SerializedName annotations set keys such as "AccountId", "CDN" and "TestResult". Only
 * setters exist, since Gson reads the private fields directly.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TestResultBean implements Serializable {
    @SerializedName("AccountId")
    private String accountId;
    @SerializedName("CDN")
    private String cdn;
    @SerializedName("IP")
    private String ip;
    @SerializedName("ISP")
    private String isp;
    @SerializedName("mac")
    private String mac;
    /**
     * Stored as the given list rather than a copy, so later changes to that list appear in the
     * serialized output.
     */
    @SerializedName("TestResult")
    private ArrayList<TestResultItemBean> testResultItemBeens;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTestResultItemBeens(ArrayList<TestResultItemBean> testResultItemBeens) {
        this.testResultItemBeens = testResultItemBeens;
    }
}
