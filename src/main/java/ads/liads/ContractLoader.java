/*
 * Declares loading of a contract's menu list, optionally with a tab key to preselect, and the
 * callback that receives network errors, API errors or the loaded menus.
 */
package ads.liads;

import app.error.ApiError;
import app.model3.MenuInfo;

import java.util.ArrayList;

public interface ContractLoader {
    void loadContractWithFilter(String contractId, String lastViewedTitle);

    void loadContract(String contractId);

    interface ContractCallback {
        void onNetworkError(int errorCode, String message);

        void onApiError(ApiError error);

        void onContractLoaded(ArrayList<MenuInfo> menuInfos, int lastViewedIndex, MenuInfo fixedMenuInfo);
    }
}
