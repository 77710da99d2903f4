/*
 * Wraps a list of history entries under the key "data" with a format version defaulting to 1.0,
 * for serialization.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NotepadData implements Serializable {
    @SerializedName("data")
    private ArrayList<HistoryItemDTO> items = null;
    @SerializedName("notepad_version")
    private float notepadVersion = 1.0F;

    public NotepadData()
    {
    }

    public ArrayList<HistoryItemDTO> getItems()
    {
        return this.items;
    }

    public void setItems(ArrayList<HistoryItemDTO> items)
    {
        this.items = items;
    }

    public void setNotepadVersion(float notepadVersion)
    {
        this.notepadVersion = notepadVersion;
    }
}
