/*
 * Holds a country entry parsed by Gson. getName and getGroup turn a missing value into an empty
 * string, while getId and toString report null unchanged.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryDTO implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("group")
	private String group;

	public String getGroup() {
		return group != null ? group : "";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name != null ? name : "";
	}

	@Override
	public String toString() {
		return "CountryDTO{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", group='" + group + '\'' +
				'}';
	}

}
