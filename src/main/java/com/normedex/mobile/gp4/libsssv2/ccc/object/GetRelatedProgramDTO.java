/*
 * Reads a related-program response holding a list of RelativeCategoryDTO groups and reduces it to
 * one program list for callers.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRelatedProgramDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private ArrayList<RelativeCategoryDTO> relativeCategoryDTOs;

	public GetRelatedProgramDTO() {
	}

	/**
	 * 這邊只會取第一組相關節目.
	 *
	 * @return 回傳相關節目
	 */
	public ArrayList getRelatedPrograms() {
		// A fresh empty list is returned when there is no usable first group. Callers therefore
		// get an empty list, not null, for a missing, empty or null-headed data array.
		ArrayList list = new ArrayList<>();
		if (relativeCategoryDTOs == null || relativeCategoryDTOs.isEmpty()) {
			return list;
		}
		RelativeCategoryDTO relativeCategoryDTO = relativeCategoryDTOs.get(0);
		if(relativeCategoryDTO==null){
			return list;
		}
		return relativeCategoryDTO.getProgramDTOs();
	}

}
