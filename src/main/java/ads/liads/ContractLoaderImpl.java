/*
 * Fetches a contract's menus through a lazily created MenuApi and prepares them for the single
 * ContractCallback given at construction. On success it takes the first menu of type F out of the
 * list as the fixed menu, indexes the C and G menus by a type_id key, and picks the selected index
 * from the pending tab key when it matches. Both load methods reset selectedIndex to 0 before
 * fetching. Only loadContractWithFilter sets pendingKey, and it stays set until a later response
 * matches it. A missing response, data or menu list is reported as an API error.
 */
package ads.liads;

import app.api.MenuApi;
import app.api.MenuApiImpl;
import app.error.ApiError;
import app.model3.ContainerResponse;
import app.model3.ContainerData;
import app.model3.MenuInfo;
import app.net.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

public class ContractLoaderImpl implements ContractLoader {
    
    private final ContractCallback listener;
    private MenuApi menuApi;
    
    private MenuInfo fixedContract;
    /**
     * Maps type_id keys to positions in the menu list after the fixed menu has been removed, so
     * the positions match the list passed to onContractLoaded.
     */
    private HashMap<String, Integer> contractIndexMap;
    private String pendingKey;
    private int selectedIndex = 0;
    
    private final RequestTask.ResultListener<ContainerResponse, ApiError> contractCallback =
            new RequestTask.ResultListener<ContainerResponse, ApiError>() {
        @Override
        public void onHttpError(int errorCode, String message) {
            if (listener != null) {
                listener.onNetworkError(errorCode, message);
            }
        }
        
        @Override
        public void onFail(ApiError error) {
            if (listener != null) {
                listener.onApiError(error);
            }
        }
        
        @Override
        public void onSuccess(ContainerResponse response) {
            // The map is rebuilt from scratch on every response, so keys from an earlier load
            // cannot select a stale position.
            if (contractIndexMap == null) {
                contractIndexMap = new HashMap<>();
            } else {
                contractIndexMap.clear();
            }
            
            if (response != null && response.getData() != null) {
                ContainerData containerData = response.getData();
                if (containerData != null) {
                    ArrayList<MenuInfo> menuList = containerData.getMenus();
                    if (menuList != null) {
                        for (MenuInfo item : menuList) {
                            if (item.getMenuType().equals("F")) {
                                fixedContract = item;
                                // The break straight after the removal stops the for-each iterator
                                // from advancing over the changed list, which would risk a
                                // ConcurrentModificationException.
                                response.getData().getMenus().remove(item);
                                break;
                            } else {
                                fixedContract = null;
                            }
                        }
                        
                        if (response.getData().getMenus() != null) {
                            // Example: menus [F1, C7, G3] become [C7, G3] after the removal,
                            // giving keys C_7 at 0 and G_3 at 1. Menus of other types get no key.
                            for (int i = 0; i < response.getData().getMenus().size(); i++) {
                                MenuInfo menuInfo = response.getData().getMenus().get(i);
                                if (menuInfo.getMenuType().equals("C") || menuInfo.getMenuType().equals("G")) {
                                    String key = contractKey(menuInfo.getMenuType(), menuInfo.getMenuId());
                                    contractIndexMap.put(key, i);
                                }
                            }
                        }
                        
                        // In that example a pending key of G_3 sets selectedIndex to 1 and is then
                        // cleared, so later loads do not reselect it. With no match the index
                        // stays 0.
                        if (contractIndexMap.containsKey(pendingKey)) {
                            selectedIndex = contractIndexMap.get(pendingKey);
                            pendingKey = "";
                        }
                        
                        if (listener != null) {
                            listener.onContractLoaded(response.getData().getMenus(), selectedIndex, fixedContract);
                        }
                    } else {
                        onFail(new ApiError("ERR0x0005501",
                                "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100"));
                    }
                } else {
                    onFail(new ApiError("ERR0x0005501",
                            "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100"));
                }
            } else {
                onFail(new ApiError("ERR0x0005501",
                        "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100"));
            }
        }
    };
    
    public ContractLoaderImpl(ContractCallback listener) {
        this.listener = listener;
    }
    
    @Override
    public void loadContractWithFilter(String accountNo, String tab) {
        if (menuApi == null) {
            menuApi = new MenuApiImpl();
        }
        pendingKey = tab;
        selectedIndex = 0;
        menuApi.fetchMenu(accountNo, contractCallback);
    }
        
    @Override
    public void loadContract(String accountNo) {
        if (menuApi == null) {
            menuApi = new MenuApiImpl();
        }
        selectedIndex = 0;
        menuApi.fetchMenu(accountNo, contractCallback);
    }
    
    private String contractKey(String menuType, String menuId) {
        return menuType + "_" + menuId;
    }
}
