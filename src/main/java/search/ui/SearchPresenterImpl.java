/*
 * Drives the search screen. search() checks the query, may open a content id directly, and
 * otherwise sends it to SearchApi, whose answer arrives in searchCallback; hot words come from a
 * ProgramLoader into hotWordsCallback. Both loaders are created on first use and then reused. The
 * view gets onLoadEnd just before each request, and every callback calls onLoadStart before any
 * other view update. The last query is kept so the no-result state can show it.
 */
package search.ui;

import com.normedex.mobile.gp.litv.R;

import app.error.ApiError;

import java.util.ArrayList;

import app.api.SearchApi;
import app.api.SearchApiImpl;

import app.net.RequestTask;

import app.model3.ContentSummary;
import app.model3.ProgramListResponse;
import app.model3.ProgramListSection;

import ads.liads.ProgramLoader;
import ads.liads.ProgramLoaderImpl;

import app.service.ConfigManager;
import app.settings.ForceUpdateInfoPrefs;

import text.validation.StringUtils;

public class SearchPresenterImpl implements SearchPresenter {
	private final SearchContract view;
	private SearchApi searchLoader;
	private ProgramLoader hotWordsLoader;
	/**
	 * Set on every search() call, even for an empty query, and read by searchCallback when it
	 * shows the no-result state.
	 */
	private String query;


	/**
	 * Passes the two stored preference values to the view as its ad positions, once, at
	 * construction.
	 */
	public SearchPresenterImpl(SearchContract view) {
		this.view = view;
		view.setAdPositions(ForceUpdateInfoPrefs.getInstance().getPhone(),
				ForceUpdateInfoPrefs.getInstance().getInterval());

	}

	/**
	 * Both failure paths hide results and show a message; an HTTP error shows a fixed network
	 * message instead of the passed text.
	 */
	private final RequestTask.ResultListener<ProgramListResponse,ApiError> searchCallback
			= new RequestTask.ResultListener<ProgramListResponse, ApiError>() {

		@Override
		public void onHttpError(int httpStatus, String httpToast) {
			view.onLoadStart();
			view.hideResults();
			view.showMessage("網路異常，請確認網路連線後再試，謝謝！",true);
		}

		@Override
		public void onFail(ApiError error) {
			view.onLoadStart();
			view.hideResults();
			view.showMessage(error.getMessage(),true);
		}

		@Override
		public void onSuccess(ProgramListResponse response) {
			view.onLoadStart();
			// A null response ends the load without touching results or the no-result state;
			// otherwise only the first section's programs are counted and shown.
			if(response != null){
				ArrayList<ProgramListSection> sections = response.getData();
				if(sections != null && !sections.isEmpty()){
					view.setResultCount(sections.get(0).getPrograms().size());
					view.showResults(sections.get(0).getPrograms());
				}
				else{
					view.hideResults();
					view.setSubtitle("");
					view.showNoResult(query,true);
				}

			}

		}
	};
	/**
	 * Unlike searchCallback, a network error here shows the description passed in.
	 */
	private final ProgramLoader.ProgramCallback hotWordsCallback = new ProgramLoader.ProgramCallback() {
		@Override
		public void onApiError(ApiError error) {
			view.onLoadStart();
			view.hideResults();
			view.showMessage(error.getMessage(),true);
		}

		@Override
		public void onNetworkError(int statusCode, String description) {
			view.onLoadStart();
			view.hideResults();
			view.showMessage(description,true);
		}

		@Override
		public void onProgramsLoaded(ArrayList<ContentSummary> list) {
			view.onLoadStart();
			// A null list leaves the hot words already shown unchanged.
			if(list != null){
				view.showHotWords(list);
			}
		}
	};

	@Override
	public void search(String query) {
		this.query = query;
		// The keyboard is hidden, the no-result state cleared and the query logged before the
		// empty check, so an empty search is still logged.
		view.hideKeyboard();
		view.showNoResult("",false);
		view.logSearch(query);
		if (StringUtils.isEmpty(query)) {
			return;
		}

		// a "content:<id>" query opens that content directly
		if ("S".equals(ConfigManager.getInstance().getWebUrl()) && query.matches("^content:.+$")) {
			String id = query.substring(query.indexOf(":") + 1);
			view.openProgram(id,false,"","");
			return;
		}
		if (null == searchLoader) {
			searchLoader = new SearchApiImpl();
		}
		// Each request is paired with onLoadStart at the start of whichever callback answers it.
		view.onLoadEnd();
		searchLoader.search(query, searchCallback);
		view.setSearchText(query);
	}



	@Override
	public void onOpenSearch() {
		view.showMessage("",false);
		view.showNoResult("",false);
		// Clears any message and no-result state and sets the hot-search subtitle before loading
		// hot words.
		view.setSubtitle(view.getResources().getString(R.string.search_hot));
		loadHotWords();
	}

	@Override
	public void loadHotWords() {
		if(null == hotWordsLoader){
			hotWordsLoader = new ProgramLoaderImpl(hotWordsCallback);
		}
		view.onLoadEnd();
		hotWordsLoader.loadPrograms();
	}

	@Override
	public void onDestroy() {
		// Only the hot-words loader is cleared; the search loader is left as is.
		if(null != hotWordsLoader){
			hotWordsLoader.clearPrograms();
		}
	}


	@Override
	public void clear2() {
	}

	@Override
	public void onSubmit(String query) {
		view.showMessage("",false);
		// An empty submit reloads hot words through hotWordsLoader directly, so loadHotWords (run
		// by onOpenSearch) must have created it first.
		if(StringUtils.isEmpty(query)){
			hotWordsLoader.loadPrograms();
		}
		else{
			search(query);
		}
	}

	@Override
	public void openKeyword(String keyword,String ext_data,String md5) {
		// openKeyword and openKeywordLink pass autoPlay false; openKeywordInApp differs only by
		// passing true.
		view.openProgram(keyword,false,ext_data,md5);
	}

	@Override
	public void openKeywordInApp(String keyword,String ext_data,String md5) {
		view.openProgram(keyword,true,ext_data,md5);
	}

	@Override
	public void onRefresh() {
		// Refresh starts voice input rather than repeating the search.
		view.startVoiceInput();
	}

	@Override
	public void openKeywordLink(String value, String extData, String md5) {
		view.openProgram(value,false,extData,md5);
	}

	@Override
	public void onBack() {
		view.closePage();
	}

}
