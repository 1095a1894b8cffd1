package app.network;

import android.net.ConnectivityManager;

/**
 * Utility class for accessing a ConnectivityManager.
 */
public final class NetworkMeterUtils {
    public static boolean isActiveNetworkMetered(final ConnectivityManager connectivityManager) {
        return connectivityManager.isActiveNetworkMetered();
    }
}
