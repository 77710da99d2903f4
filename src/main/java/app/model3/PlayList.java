/*
 * Wraps a play_list string array from JSON. It stays null when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayList implements Serializable {

	@SerializedName("play_list") private String[] playList;

	public PlayList() {
		playList = null;
	}

	public String[] getPlayList() {
		return playList;
	}

}
