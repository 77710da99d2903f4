/*
 * Gson model for one result section holding its content type, result type, display name, picture
 * type and programs list, of which only the programs are exposed.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultSection implements Serializable {

    public ArrayList<ProgramInfo> getPrograms() {
        return programs;
    }

    @SerializedName("content_type")
    private String contentType = "";

    @SerializedName("result_type")
    private String resultType = "";

    @SerializedName("result_type_name")
    private String resultTypeName = "";

    @SerializedName("program_publish_pic_type")
    private String programPublishPicType = "";

    /**
     * Stays null when the key is absent; SectionResponse.getPrograms passes it on unchanged.
     */
    @SerializedName("programs")
    private ArrayList<ProgramInfo> programs = null;


}
