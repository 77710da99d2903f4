/*
 * Checks connectivity for an Android app through one shared instance. checkDns resolves a fixed
 * list of host names, and two methods read the active network from the system connectivity
 * service. Both connectivity methods use the network and capabilities calls on API 23 and later
 * and the older NetworkInfo calls below that. They also replace the stored context with any
 * non-null one passed in, and turn exceptions into a false result.
 */
package fennolix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkChecker {
  private static NetworkChecker instance;
  private Context context;
  private ConnectivityManager connectivityManager;
  /**
   * Host names resolved in order by checkDns; every one must resolve for it to report success.
   */
  private final String[] dnsHosts = new String[]{"proxy01.svc.example", "proxy02.svc.example", "proxy03.svc.example"};

  private NetworkChecker(Context context) {
    this.context = context;
    this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Lazily creates the single instance under the class lock; only the first caller's context is
   * kept, and later arguments are ignored here.
   */
  public static synchronized NetworkChecker getInstance(Context context) {
    if (instance == null) {
      instance = new NetworkChecker(context);
    }

    return instance;
  }

  /**
   * Skips the lookups and returns true on the main thread, where Android forbids network work.
   * Otherwise it stops at the first host that fails to resolve and returns false; any other
   * exception is printed and counted as success.
   */
  public Boolean checkDns() {
    Log.info("NetworkCheck", "check DNS start");
    if (this.isMainThread()) {
      Log.info("NetworkCheck", "check DNS isMainThread = true");
      return true;
    } else {
      // Declared outside the loop so the catch block can log the host that failed.
      String dnsHostName = "";
      boolean isSuccess = false;

      try {
        String[] hosts = this.dnsHosts;
        int count = hosts.length;

        for(int i = 0; i < count; ++i) {
          dnsHostName = hosts[i];
          // Blocks until the host resolves or throws UnknownHostException, which leaves the loop
          // early.
          InetAddress address = InetAddress.getByName(dnsHostName);
          Log.info("NetworkCheck", dnsHostName + ": " + address.getHostAddress());
        }

        isSuccess = true;
      } catch (UnknownHostException e) {
        Log.info("NetworkCheck", "UnknownHostException :" + dnsHostName);
      } catch (Exception e) {
        e.printStackTrace();
        isSuccess = true;
      }

      Log.info("NetworkCheck", "check DNS finish");
      return isSuccess;
    }
  }

  /**
   * Reports whether the active network claims internet capability; on older releases it accepts a
   * connected Wi-Fi, mobile, VPN or Ethernet network.
   */
  public boolean hasInternet(Context context) {
    boolean isSuccess = false;
    try {
      if (context != null) {
        // A supplied context replaces the stored one for this and later calls.
        this.context = context;
      }
      ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if(cm != null) {
        int SDK_INT = Build.VERSION.SDK_INT;
        Log.info("NetworkCheck", "SDK_INT: " + SDK_INT);
        // LOLLIPOP_MR1 is API 22, so this branch runs from API 23, where getActiveNetwork exists.
        if(SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
          Network activeNetwork = cm.getActiveNetwork();
          if (activeNetwork != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities != null) {
              if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                isSuccess = true;
              }
            }
          }
        } else {
          NetworkInfo networkInfo = cm.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnected()) {
            isSuccess = networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    // A virtual network using one or more native bearers.
                    // It may or may not be providing security services.
                    || networkInfo.getType() == ConnectivityManager.TYPE_VPN
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return isSuccess;
  }

  /**
   * Like hasInternet, but on newer releases it accepts any active network carried over cellular,
   * Ethernet, Wi-Fi, Wi-Fi Aware or VPN, whether or not it claims internet capability.
   */
  public boolean isNetworkAvailable(Context context) {
    boolean isSuccess = false;
    try {
      if (context != null) {
        this.context = context;
      }
      ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm != null) {
        int SDK_INT = Build.VERSION.SDK_INT;
        Log.info("NetworkCheck", "SDK_INT: " + SDK_INT);
        if (SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
          Network activeNetwork = cm.getActiveNetwork();
          if (activeNetwork != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities != null) {
              if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                      || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                      || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                      || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                      || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
              ) {
                isSuccess = true;
              }
            }
          }
        } else {
          NetworkInfo networkInfo = cm.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnected()) {
            isSuccess = networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    // A virtual network using one or more native bearers.
                    // It may or may not be providing security services.
                    || networkInfo.getType() == ConnectivityManager.TYPE_VPN
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return isSuccess;
  }

  public boolean isMainThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }
}
