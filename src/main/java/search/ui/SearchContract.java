/*
 * View side of the search screen. The presenter calls it to show results, hot words, messages and
 * the no-result state, to open a program, and to control the keyboard, voice input and closing the
 * page. List loading callbacks come from ListEventListener.
 */
package search.ui;

import android.content.res.Resources;

import java.util.ArrayList;

import app.base.ListEventListener;

import app.model3.ContentSummary;
import app.model3.ContentDetail;

public interface SearchContract extends ListEventListener {
	void showNoResult(String keyword,boolean isShow);

	void startVoiceInput();

	void setSubtitle(String subtitle);
	void hideResults();

	void showResults(ArrayList<ContentDetail> programs);

	void showHotWords(ArrayList<ContentSummary> list);
	void showMessage(String message,boolean show);


	void hideKeyboard();
	Resources getResources();
	/**
	 * SearchPresenterImpl passes two values read from stored preferences here, once, at
	 * construction.
	 */
	void setAdPositions(int firstPosition,int interval);
	void openProgram(String contentId,boolean autoPlay,String seriesId,String contentType);
	void logSearch(String searchTerm);
	void setResultCount(int amount);
	void closePage();
	void setSearchText(String text);
}
