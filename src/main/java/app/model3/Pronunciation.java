/*
 * Gson model for a pronunciation entry with an id and a name, of which only the name is exposed.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pronunciation implements Serializable {

    public String getName() {
        return name;
    }

    @SerializedName("id")
    private String id = "";

    @SerializedName("name")
    private String name = "";


}
