/*
 * Wraps a favorites list and its notepad version for Gson, under the keys data and
 * notepad_version.
 */
package com.normedex.mobile.gp4.libsssv2.clientvar.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * [帳號雲端變數-收藏列表] object
 */
public class AccountVarFavoritesDTO implements Serializable {

    @SerializedName("data")
    private ArrayList<FavoriteItemDTO> favoriteItemDTOS;

    @SerializedName("notepad_version")
    private float notepadVersion;

    public AccountVarFavoritesDTO() {
        // Gives a freshly built object a version of 1.0; Gson uses this no-arg constructor, so the
        // value survives deserialization unless the JSON supplies notepad_version.
        notepadVersion = 1.0f;
    }

    public ArrayList getFavoriteItemDTOS() {
        return favoriteItemDTOS;
    }

    public void setFavoriteItemDTOS(final ArrayList snapshots) {
        favoriteItemDTOS = snapshots;
    }

    public void setNotepadVersion(final float version) {
        notepadVersion = version;
    }
}
