package response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The result of ConfigService.GetBootstrapConfig: the config server URLs to ask next and the
 * service id that picks the service list.
 */
public class BootstrapResponse {
    /**
     * Each field is named by its JSON key; a key absent from the response leaves the field and its
     * getter null.
     */
    @SerializedName("ConfigService")
    private ArrayList<String> urls;
    @SerializedName("service_id")
    private String serviceId;
    @SerializedName("isp")
    private String isp;
    @SerializedName("detected_ip")
    private String detectedIp;

    /**
     * Returns the parsed list itself, not a copy.
     */
    public ArrayList<String> getUrls() {
        return urls;
    }

    public String getServiceId() {
        return serviceId;
    }
}
