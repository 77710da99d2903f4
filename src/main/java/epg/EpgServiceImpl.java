/*
 * Loads a headend's channel categories through a CategoryRepository, then works out which one to
 * show first and reports the list and that position to the listener given at construction.
 * playCategory goes through playChannel, so both share one lookup path. Errors reach the listener
 * as an ApiError built from the repository's code and message.
 */
package epg;

import android.content.Context;

import java.util.ArrayList;

import app.error.ApiError;
import database.AppServiceLocator;
import epg2.CategoryRepository;
import epg2.CategoryRepositoryImpl;
import model.Category2;

/**
 * playCategory shows the headend's categories from the first; playChannel from the one with the
 * given id (the first when the id is not among them).
 */
public class EpgServiceImpl implements EpgService {
    private final EpgServiceListener listener;

    public EpgServiceImpl(EpgServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void playCategory(Context context, String headendId) {
        // -1 is passed as an id that the search below is not expected to find, so it falls back to
        // index 0; a category whose id really is -1 would be chosen instead.
        playChannel(context, headendId, -1);
    }

    @Override
    public void playChannel(Context context, String headendId, final int categoryId) {
        // A new repository is built on every call, so nothing is kept here between calls.
        CategoryRepository repository = new CategoryRepositoryImpl(AppServiceLocator.getInstance(context));
        repository.fetchCategories(headendId, new CategoryRepository.CategoryCallback() {
            @Override
            public void onCategories(ArrayList<Category2> categories) {
                // Starting at 0 means an empty list or an absent id reports index 0. For ids [3,
                // 7, 9] and categoryId 7, the loop stops at i = 1. The break makes duplicate ids
                // resolve to the first match.
                int index = 0;
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getId() == categoryId) {
                        index = i;
                        break;
                    }
                }
                listener.onCategoryLoaded(categories, index);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                listener.onFail(new ApiError(errorCode, errorMessage));
            }
        });
    }
}
