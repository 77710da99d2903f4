/*
 * One sort option parsed by Gson, pairing the column key a list is sorted by with its display
 * name; both getters may return null.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuSortingDTO implements Serializable {
	@SerializedName("column")
	private String column;
	@SerializedName("name")
	private String name;

	public MenuSortingDTO() {
	}

	public String getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}

}
