package search.ui;

import android.content.res.Resources;

import java.util.ArrayList;

import app.base.ListEventListener;

import app.model3.ContentSummary;
import app.model3.ContentDetail;

/**
 * View side of the search screen. The presenter drives every call here, and list load start and
 * end signals come through the inherited listener.
 */
public interface SearchContract extends ListEventListener {
	void setQueryText(String query,boolean submit);

	void showEmptyPage();

	void setHint(String hint);
	void hideLoading();

	void showHotWords(ArrayList<ContentDetail> programs);

	void showSuggestions(ArrayList<ContentSummary> list);
	void showMessage(String message,boolean show);


	void hideSuggestions();
	Resources getResources();
	void setScreenSize(int width,int height);
	/**
	 * In the presenter shown, has_notify is true only when the call comes from openKeywordInApp.
	 */
	void openUrl(String url,boolean has_notify,String ext_data,String md5);
	void saveSearchHistory(String text);
	void setResultCount(int amount);
	void showHome();
	void showSearching(String query);
}
