/*
 * Pairs a sort column key with its display name, as listed in MenuInfo's sorting list. Both
 * default to empty strings.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SortingItem implements Serializable {

	@SerializedName("column") private String column;
	@SerializedName("name") private String name;

	public SortingItem() {
		column = "";
		name = "";
	}

	public String getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}

}
