/*
 * Reports whether the device's active network is available or connected, using one shared instance
 * that holds the connectivity service looked up from the first context passed in. Both checks
 * return false when there is no active network; getInstance is synchronized so concurrent first
 * calls build one instance, and later calls ignore their context.
 */
package app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    private static NetworkStatus instance;
    private ConnectivityManager connectivityManager;

    private NetworkStatus(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkStatus getInstance(Context context){
        if(instance == null){
            instance = new NetworkStatus(context);
        }
        return instance;
    }

    public Boolean isAvailable(){
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) return false;

        return info.isAvailable();
    }

    public Boolean isConnected(){
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) return false;

        return info.isConnected();
    }
}
