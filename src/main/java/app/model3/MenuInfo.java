/*
 * Holds one menu definition from JSON, including the column it sorts by and the SortingItem
 * choices it offers.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuInfo implements Serializable {

	@SerializedName("menu_id") private String menuId;
	@SerializedName("menu_name") private String menuName;
	@SerializedName("menu_type") private String menuType;
	@SerializedName("sorting_column") private String sortingColumn;
	@SerializedName("sorting_list") private ArrayList<SortingItem> sortingList;
	@SerializedName("program_publish_pics_type") private String programPublishPicsType;

	/**
	 * programPublishPicsType defaults to "p" when the key is absent, while the other strings
	 * default to "". sortingList stays null, so callers must check it.
	 */
	public MenuInfo() {
		menuId = "";
		menuName = "";
		menuType = "";
		sortingColumn = "";
		sortingList = null;
		programPublishPicsType = "p";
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

	public ArrayList<SortingItem> getSortingList() {
		return sortingList;
	}

}
