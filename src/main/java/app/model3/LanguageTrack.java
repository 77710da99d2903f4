/*
 * Gson model for a language track with an id, a language and an offset, of which only the language
 * has a getter.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LanguageTrack implements Serializable {

    public String getLanguage() {
        return language;
    }

    @SerializedName("id")
    private String id = "";

    @SerializedName("language")
    private String language = "";

    @SerializedName("offset")
    private int offset = 0;

}
