/*
 * Obtains a cellular data route for a caller and reports the result through a RouteResultListener,
 * using one shared instance. On Lollipop and later, requestNetwork registers a
 * NetworkAvailableCallback for a cellular network with internet and starts a NetworkTimeoutThread;
 * the callback reports success only while the shared timeoutThread field is still set. Older
 * versions run a NetworkRouteTask on a single-thread executor instead. release unregisters the
 * callback, cancels the timeout thread and stops the executor.
 */
package com.unicom.xiaowo.login.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CellularNetworkManager {


    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile CellularNetworkManager instance = null;

    private ConnectivityManager.NetworkCallback networkCallback = null;
    private ConnectivityManager connectivityManager = null;

    /**
     * NetworkAvailableCallback also reads, cancels and clears this field, hence volatile and
     * package-visible; null means no request is waiting for a result.
     */
    volatile NetworkTimeoutThread timeoutThread = null;

    private ExecutorService executor = null;

    public static CellularNetworkManager getInstance() {
        if (instance == null) {
            synchronized (CellularNetworkManager.class) {
                if (instance == null) {
                    instance = new CellularNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the high-priority mobile feature is already connected or connecting, or
     * once a route to host is granted over it. Any exception, such as a null NetworkInfo where
     * that network type is unsupported, gives false.
     */
    final boolean ensureRouteToHost(Context context, String host) {
        boolean result = false;
        try {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (this.connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
            NetworkInfo.State state = networkInfo.getState();
            if ((state.compareTo(NetworkInfo.State.CONNECTED) == 0) || (state.compareTo(NetworkInfo.State.CONNECTING) == 0)) {
                return true;
            }


            int i = this.connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            // -1 counts as failure and 0 as success with no routing; any other value goes on to
            // resolve host and wait for the connection.
            if (-1 == i) {
                return false;
            }
            if (i == 0) {
                return true;
            }

            String resolved = HostAddressUtils.resolve(host);
            // An empty or null resolution falls back to the raw host; -1 means no usable route
            // address could be made.
            i = HostAddressUtils.toRouteAddress(TextUtils.isEmpty(resolved) ? host : resolved);
            if (-1 == i) {
                return false;
            }

            int attempts = 0;

            try {
                // At most 3 polls with 1-second sleeps, so about 3 seconds; an interrupt ends the
                // wait early, and the route is requested even if CONNECTED was never reached.
                while ((attempts < 3) && (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0)) {
                    Thread.sleep(1000L);
                    attempts++;
                }
            } catch (InterruptedException ex) {
            }
            result = this.connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, i);
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Each call supersedes the last one: the previous callback is unregistered and its timeout
     * thread cancelled, or its executor stopped, so only the newest request reports. host is used
     * only on the pre-Lollipop path.
     */
    public final void requestNetwork(final Context context, final String host, final RouteResultListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                NetworkRequest request = builder.build();
                if (this.networkCallback != null) {
                    this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                    this.networkCallback = null;
                }
                NetworkAvailableCallback callback = new NetworkAvailableCallback(this, listener);
                //网络监听开启后开启超时线程
                if (this.timeoutThread != null) {
                    this.timeoutThread.cancel();
                    this.timeoutThread = null;
                }
                // Set before registration because onAvailable reports only while this field is
                // non-null, so an early onAvailable must not find it empty.
                this.timeoutThread = new NetworkTimeoutThread(this, listener);
                this.timeoutThread.start();
                // Kept only once registered, so a failed registration is never unregistered later.
                this.connectivityManager.requestNetwork(request, callback);
                this.networkCallback = callback;
            } catch (Exception ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
        } else {

            if (this.executor != null) {
                // shutdownNow interrupts any running task; a shut-down executor cannot take new
                // work, so a fresh one is created.
                this.executor.shutdownNow();
            }
            this.executor = Executors.newSingleThreadExecutor();
            this.executor.submit(new NetworkRouteTask(this, context, host, listener));
        }
    }

    /**
     * Each step checks for null and clears its field, so repeated calls do nothing further;
     * exceptions are ignored.
     */
    public final void release() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (this.connectivityManager != null) {
                    if (this.networkCallback != null) {
                        this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
                        this.networkCallback = null;
                    }
                    this.connectivityManager = null;
                }
            } else if (this.connectivityManager != null) {
                this.connectivityManager = null;
            }
            if (this.timeoutThread != null) {
                this.timeoutThread.cancel();
                this.timeoutThread = null;
            }
            if (this.executor != null) {
                this.executor.shutdownNow();
                this.executor = null;
            }
        } catch (Exception ex) {
        }
    }
}
