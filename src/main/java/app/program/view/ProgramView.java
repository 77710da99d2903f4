/*
 * Lists the calls a favourite-program screen exposes to its controller. These cover messages,
 * errors and dialogs, the favourite list and its empty state, refresh and progress indicators,
 * edit-mode selection state, and access to a Context and Resources. List events come in through
 * the inherited ListEventListener.
 */
package app.program.view;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import app.base.ListEventListener;

public interface ProgramView extends ListEventListener {
    void showMessage(String message);
    void showError(String message);
    void showFavoriteList(ArrayList<FavoriteProgramDTO> paths);
    void setRefreshing(boolean refreshing);
    void refreshList();
    void setEditMode(boolean isEditMode);
    void setSelectedCount(int count);
    Resources getResources2();
    void showDialog(String title, String message);
    void setSelectAllChecked(boolean checked);
    Context getVuContext();
    void showConfirmDialog(String title, String message, boolean isDangerButton);
    void showEmptyView();
    void showSnackbar(String message, String buttonCaption);
    void setProgressVisible(boolean visible);
    void setFavoriteEnabled(boolean isEnable);
    void showProgramName(String programName);
    void setPosition(int position);
}
