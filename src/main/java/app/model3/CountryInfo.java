/*
 * Describes one country entry (id, name and group) parsed from JSON, with a toString for logging.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryInfo implements Serializable {

	@SerializedName("id") private String id;
	@SerializedName("name") private String name;
	@SerializedName("group") private String group;

	public CountryInfo() {
		id = "";
		name = "";
		group = "";
	}

	public String getGroup() {
        // Maps a null group to "", so callers never see null here, unlike getId.
        return group == null ? "" : group;
    }

	public String getId() {
		return id;
	}

	public String getName() {
		return name == null ? "" : name;
	}

    @Override
    public String toString() {
        // The printed prefix is CountryDTO, not the class name, so log searches must use that
        // text.
        return "CountryDTO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                '}';
    }
}
