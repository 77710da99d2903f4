/*
 * Describes one menu entry parsed by Gson, including the sort options it offers and the column
 * chosen for sorting. Getters return values as parsed, so any of them is null when its key is
 * missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CCCMenuItemDTO implements Serializable {
	@SerializedName("menu_type")
	private String menuType;
	@SerializedName("menu_id")
	private String menuId;
	@SerializedName("menu_name")
	private String menuName;
	@SerializedName("desc_title")
	private String descTitle;
	@SerializedName("program_publish_pics_type")
	private String programPublishPicsType;
	@SerializedName("sorting_list")
	private ArrayList<MenuSortingDTO> sortingList;
	@SerializedName("sorting_column")
	private String sortingColumn;

	public CCCMenuItemDTO() {
	}

	public String getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getProgramPublishPicsType() {
		return programPublishPicsType;
	}

	public String getSortingColumn() {
		return sortingColumn;
	}

	/**
	 * Returns the parsed MenuSortingDTO list typed as a raw ArrayList, so callers must cast each
	 * element.
	 */
	public ArrayList getSortingList() {
		return sortingList;
	}

}
