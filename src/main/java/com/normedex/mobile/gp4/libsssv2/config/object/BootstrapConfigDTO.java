/*
 * Gson-mapped, serializable holder for a bootstrap config response; each field is filled from the
 * JSON key in its SerializedName annotation, and only the ConfigService list and service_id are
 * read back.
 */
package com.normedex.mobile.gp4.libsssv2.config.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BootstrapConfigDTO implements Serializable {
    @SerializedName("isp") private String isp;
    @SerializedName("session_api") private int sessionApi;
    @SerializedName("service_id") private String serviceId;
    @SerializedName("detected_ip") private String detectedIp;
    @SerializedName("ConfigService") private ArrayList<String> configService;
    @SerializedName("epg_sqlite") private ArrayList<String> epgSqlite;

    public BootstrapConfigDTO() {

    }

    /**
     * Returns the field itself as a raw ArrayList, which is null when the key was absent.
     */
    public ArrayList getConfigService() {
        return configService;
    }

    public String getServiceId() {
        return serviceId;
    }
}
