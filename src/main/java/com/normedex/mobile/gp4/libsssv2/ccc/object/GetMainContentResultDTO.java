/*
 * Exposes the parsed MainContentDTO list as a public field with no accessor, null when the data
 * key is absent.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMainContentResultDTO implements Serializable {
	@SerializedName("data")
	public ArrayList<MainContentDTO> data;
}
