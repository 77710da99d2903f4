/*
 * Holds the menu response body: a content name and type plus the CCCMenuItemDTO entries, which
 * getItems returns as a raw ArrayList or null.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuDataDTO implements Serializable {
	@SerializedName("content_name")
	private String contentName;
	@SerializedName("content_type")
	private String contentType;
	@SerializedName("items")
	private ArrayList<CCCMenuItemDTO> items;

	public MenuDataDTO() {
	}

	public ArrayList getItems() {
		return items;
	}

}
