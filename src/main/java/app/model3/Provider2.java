/*
 * Gson model for a content provider with an id, name and logo; the name and logo have getters and
 * start as empty strings.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Provider2 implements Serializable {

    @SerializedName("id")
    private String id = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("logo")
    private String logo = "";

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }
}
