/*
 * Represents one main-page content block parsed by Gson, with public fields for its category,
 * description, promotion, poster banners and programs. equals and hashCode cover every field
 * except meta_type, so two blocks differing only in meta_type count as equal.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class MainContentDTO implements Serializable {
	@SerializedName("promotion")
	public String promotion;

	@SerializedName("description")
	public String description;

	@SerializedName("programs")
	public ArrayList<ProgramDTO> programs;

	@SerializedName("content_type")
	public String content_type;

	@SerializedName("category_id")
	public String category_id;

	@SerializedName("category_name")
	public String category_name;

	@SerializedName("meta_type")
	public String meta_type;

	@SerializedName("poster_banners")
	public ArrayList<String> poster_banners;

	@SerializedName("program_publish_pics_type")
	public String program_publish_pics_type;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass comparison keeps subclass instances from equaling a plain MainContentDTO.
		if (o == null || getClass() != o.getClass()) return false;
		MainContentDTO that = (MainContentDTO) o;
		// Program lists compare element by element and in order with ProgramDTO.equals, and a null
		// list only matches another null.
		return Objects.equals(promotion, that.promotion) &&
				Objects.equals(description, that.description) &&
				Objects.equals(programs, that.programs) &&
				Objects.equals(content_type, that.content_type) &&
				Objects.equals(category_id, that.category_id) &&
				Objects.equals(category_name, that.category_name) &&
				Objects.equals(poster_banners, that.poster_banners) &&
				Objects.equals(program_publish_pics_type, that.program_publish_pics_type);
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields as equals, so the public fields must not change while an
		// instance sits in a hashed collection.
		return Objects.hash(promotion, description, programs, content_type, category_id, category_name, poster_banners, program_publish_pics_type);
	}
}
