package com.unicom.xiaowo.login.network;

/**
 * Tells the listener (false, null) when no cellular network has become available in time, unless
 * cancelled or NetworkAvailableCallback has already cleared the manager's timeoutThread.
 */
final class NetworkTimeoutThread extends Thread {

    static final long TIMEOUT_MILLIS = 3000L;

    private final CellularNetworkManager manager;
    private final RouteResultListener listener;
    private volatile boolean cancelled = false;

    NetworkTimeoutThread(CellularNetworkManager manager, RouteResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            Thread.sleep(TIMEOUT_MILLIS);
        } catch (InterruptedException ex) {
            // An interrupt from cancel ends the thread without a result.
            return;
        }
        // The identity check keeps a thread that was cleared or replaced from reporting. Clearing
        // before calling the listener means at most one result.
        if (!cancelled && manager.timeoutThread == this) {
            manager.timeoutThread = null;
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }
}
