/*
 * Groups the credited people of one credit type, holding its type code, display name and a list of
 * HumanDTO entries. Gson fills it from JSON, or the setters fill it.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CreditGroup implements Serializable {

    @SerializedName("type") private String type;
    @SerializedName("type_name") private String typeName;
    @SerializedName("list") private ArrayList<HumanDTO> list;

    public ArrayList<HumanDTO> getList() {
        // Returns null when the list key is absent, because the class has no constructor that sets
        // a default.
        return list;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setList(ArrayList<HumanDTO> list) {
        this.list = list;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
