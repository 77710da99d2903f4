/*
 * Listener contract for list screens: link navigation, plus the start and end of loading.
 */
package app.base;

import app.uri.chain.UriChain;

public interface ListEventListener {
    void navigate(UriChain link);
    void onLoadStart();
    void onLoadEnd();
}
