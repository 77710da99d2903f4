/*
 * Holds one CDN's test results as strings. Gson's SerializedName binds each field to a JSON key.
 * The class has only setters, so its values are read back through Gson or Java serialization.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestResultItemBean implements Serializable {

    @SerializedName("cdn")
    private String cdn;

    @SerializedName("downloadSpeed")
    private String downloadSpeed;

    @SerializedName("ping")
    private String ping;

    /**
     * The Java name differs in case from its JSON key "traceroute".
     */
    @SerializedName("traceroute")
    private String traceRoute;

    @SerializedName("ttfb")
    private String ttfb;

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setTraceRoute(String traceRoute) {
        this.traceRoute = traceRoute;
    }

    public void setTtfb(String ttfb) {
        this.ttfb = ttfb;
    }

}
