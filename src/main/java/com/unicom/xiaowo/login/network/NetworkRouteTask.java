package com.unicom.xiaowo.login.network;

import android.content.Context;

/**
 * The route-based path below API 21: requests a route to the host over mobile HIPRI and hands the
 * result to the listener, with no network.
 */
final class NetworkRouteTask implements Runnable {

    private final CellularNetworkManager manager;
    private final Context context;
    private final String host;
    private final RouteResultListener listener;

    NetworkRouteTask(CellularNetworkManager manager, Context context, String host, RouteResultListener listener) {
        this.manager = manager;
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The listener runs on whichever thread runs this task. Here the network is always null,
        // because only a route was asked for.
        boolean result = manager.ensureRouteToHost(context, host);
        if (listener != null) {
            listener.onResult(result, null);
        }
    }
}
