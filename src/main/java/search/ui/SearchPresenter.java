/*
 * Presenter contract for the search screen: searching and submitting, hot-word loading, opening
 * keywords as programs, refresh and back actions, plus lifecycle callbacks.
 */
package search.ui;

import app.base.LifecycleCallbacks;

public interface SearchPresenter extends LifecycleCallbacks {
	void search(String query);

	void openKeyword(String keyword,String ext_data,String md5);

	void openKeywordInApp(String keyword,String ext_data,String md5);

	void onOpenSearch();
	void loadHotWords();

	void onRefresh();

	void openKeywordLink(String value, String extData, String md5);

	void onBack();

	void onSubmit(String query);
}
