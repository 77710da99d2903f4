/*
 * Gson model for a person with id and name, plus a note that Gson maps under its own field name.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HumanDTO implements Serializable {
	@SerializedName("id")
	private String id = "";
	@SerializedName("name")
	private String name = "";
	private String note = "";

	/**
	 * Gson can store a JSON null here, so a null name is returned as an empty string.
	 */
	public String getName() {
		return name == null ? "" : name;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Prints id and name only; the note is left out.
	 */
	@Override
	public String toString() {
		return "HumanDTO{" +
				"id='" + id + '\'' + ", " +
				"name='" + name + '\'' + '}';
	}
}
