/*
 * Gson model for one genre entry with an id, a name and a group.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genre2 implements Serializable {

    /**
     * Returns an empty string instead of null, because Gson can write a JSON null over the field's
     * empty default; getName does the same.
     */
    public String getGroup() {
        return group == null ? "" : group;
    }

    @SerializedName("id")
    private String id = "";

    @SerializedName("name")
    private String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    @SerializedName("group")
    private String group = "";

    /**
     * Prints the raw fields, so a null shows as null here rather than the getters' empty string.
     */
    @Override
    public String toString() {
        return "GenreDTO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                '}';
    }
}
