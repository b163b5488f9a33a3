package com.unicom.xiaowo.login.network;

import android.net.Network;

/**
 * Hears once whether a cellular route was had: (true, network), or (false, null) on failure or
 * timeout. Below API 21 a route is requested instead, so the network is null there either way.
 */
public interface RouteResultListener {

    /**
     * Timeout results arrive on NetworkTimeoutThread, not the main thread.
     */
    void onResult(boolean success, Network network);
}
