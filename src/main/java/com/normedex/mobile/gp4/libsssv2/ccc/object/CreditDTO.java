/*
 * Groups credited people under one credit type and its display name. getHumanDTOs returns the
 * parsed HumanDTO list as a raw ArrayList, or null when the list key is absent.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CreditDTO implements Serializable {

	@SerializedName("type")
	private String type;

	@SerializedName("type_name")
	private String typeName;

	@SerializedName("list")
	private ArrayList<HumanDTO> humanDTOs;

	public ArrayList getHumanDTOs() {
		return humanDTOs;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}


}
