/*
 * Reports online only when the system gives an active network whose capabilities are known and
 * include internet access.
 */
package app.kitchen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cn.valririo.www.app.ManagerApp;

/** Whether the device has a network connection for cloud requests. */
public class NetworkChecker {
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Internet capability means the network claims reachability, not that it was validated, so
        // a captive or broken network can still count as online.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

}
