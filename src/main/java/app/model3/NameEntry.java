/*
 * Carries an id and name pair from JSON. Both default to empty strings, and only the name is
 * exposed.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NameEntry implements Serializable {

	@SerializedName("id") private String id;
	@SerializedName("name") private String name;

	public NameEntry() {
		id = "";
		name = "";
	}

	public String getName() {
		return name;
	}

}
