/*
 * Holds a credited person parsed by Gson. The unannotated role is matched by Gson to a key named
 * role and can be overwritten with setRole, and getName turns a missing name into an empty string.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HumanDTO implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	private String role;

	public String getName() {
		return name != null ? name : "";
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	@Override
	public String toString() {
		return "HumanDTO{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
