/*
 * Holds a genre entry parsed by Gson. getName and getGroup replace a missing value with an empty
 * string, whereas getId and toString expose null unchanged.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenreDTO implements Serializable {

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
		return "GenreDTO{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", group='" + group + '\'' +
				'}';
	}

}
