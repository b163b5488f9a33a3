/*
 * Relays the first onAvailable after a request to the caller's listener, and cancels the manager's
 * timeout thread so that later arrivals stay silent.
 */
package com.unicom.xiaowo.login.network;

import android.net.ConnectivityManager;
import android.net.Network;

final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {

    private CellularNetworkManager manager = null;
    private RouteResultListener listener = null;

    NetworkAvailableCallback(CellularNetworkManager manager, RouteResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }


    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        try {
            // Reporting only while timeoutThread is set gives at most one success per request; if
            // it was already cleared, nothing is reported. An exception while cancelling reports
            // false.
            if (this.manager.timeoutThread != null) {
                this.manager.timeoutThread.cancel();
                this.manager.timeoutThread = null;

                if (this.listener != null) {
                    this.listener.onResult(true, network);
                }
            }
        } catch (Exception ex) {
            if (this.listener != null) {
                this.listener.onResult(false, null);
            }
        }
    }
}
