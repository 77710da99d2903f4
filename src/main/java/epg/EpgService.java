package epg;

import android.content.Context;

import java.util.ArrayList;

import app.error.ApiError;
import model.Category2;

/**
 * Reads the channel categories of a headend from the EPG database for the channel tab.
 */
public interface EpgService {

    interface EpgServiceListener {
        void onFail(ApiError error);

        /**
         * index is the position of the category to show first.
         */
        void onCategoryLoaded(ArrayList<Category2> categories, int index);
    }

    /**
     * Results arrive through an EpgServiceListener rather than as a return value.
     */
    void playCategory(Context context, String headendId);

    void playChannel(Context context, String headendId, int categoryId);
}
