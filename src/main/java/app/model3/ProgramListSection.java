/*
 * Gson model for one section holding a programs list of ContentDetail, which stays null when the
 * key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramListSection implements Serializable {

    public ArrayList<ContentDetail> getPrograms() {
        return programs;
    }

    @SerializedName("programs")
    private ArrayList<ContentDetail> programs;

}
