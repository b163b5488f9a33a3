/*
 * Drives the shared CellularNetworkManager under Robolectric, with a listener that queues each
 * (success, network) pair, and then checks the queue. It covers three things: the callback path,
 * where a network callback or NetworkTimeoutThread answers; the route path below API 21, forced by
 * rewriting Build.VERSION.SDK_INT; and the octet order of HostAddressUtils.toRouteAddress. After
 * each test, release and the SDK_INT restore give the next test a clean start.
 */
package com.unicom.xiaowo.login.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CellularNetworkManagerTest {

    private final int sdk = Build.VERSION.SDK_INT;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    private final CellularNetworkManager manager = CellularNetworkManager.getInstance();
    private final BlockingQueue<List<Object>> results = new LinkedBlockingQueue<>();
    private final RouteResultListener listener = (success, network) -> results.add(Arrays.asList(success, network));

    @After
    public void release() {
        manager.release();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private List<Object> nextResult() throws InterruptedException {
        // Waits two seconds past the timeout so that a route answer or a timeout report has time
        // to arrive; a null return means nothing came.
        return results.poll(NetworkTimeoutThread.TIMEOUT_MILLIS + 2000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void availableNetworkIsReportedOnceAndTheTimeoutSaysNothing() throws Exception {
        manager.requestNetwork(context, "localhost", listener);
        // Kept in a local variable, because the manager's field can be cleared once a network is
        // reported.
        NetworkTimeoutThread timeout = manager.timeoutThread;
        Network network = ShadowNetwork.newInstance(7);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        // Joining lets the full timeout pass, so a list with a single entry shows that the timeout
        // added no second result.
        timeout.join();
        assertEquals(Arrays.asList(Arrays.asList(true, network)), new ArrayList<>(results));
    }

    @Test
    public void noNetworkTimesOutOnce() throws Exception {
        manager.requestNetwork(context, "localhost", listener);
        // A second request while one is pending must not register another callback, as the size
        // check shows, and the timeout still reports only once.
        manager.requestNetwork(context, "localhost", listener);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        manager.timeoutThread.join();
        assertEquals(Arrays.asList(Arrays.asList(false, null)), new ArrayList<>(results));
    }

    @Test
    public void belowApi21TheRouteResultFollowsMobileHipri() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        // The info for type 5 is set to CONNECTED, so the route request for localhost is expected
        // to succeed with a null network.
        shadowOf(connectivity).setNetworkInfo(5, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 5, 0, true, NetworkInfo.State.CONNECTED));
        manager.requestNetwork(context, "localhost", listener);
        assertEquals(Arrays.asList(true, null), nextResult());

        // Setting the same type to DISCONNECTED turns the expected route result to false.
        shadowOf(connectivity).setNetworkInfo(5, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, 5, 0, true, NetworkInfo.State.DISCONNECTED));
        manager.requestNetwork(context, "localhost", listener);
        assertEquals(Arrays.asList(false, null), nextResult());
    }

    @Test
    public void toRouteAddressPutsTheFirstOctetLowest() {
        assertEquals(0x0400A8C0, HostAddressUtils.toRouteAddress("192.168.0.4"));
        assertEquals(-1, HostAddressUtils.toRouteAddress("192.168.0"));
        assertEquals(-1, HostAddressUtils.toRouteAddress("192.168.0.256"));
        assertEquals(-1, HostAddressUtils.toRouteAddress("192.168.x.4"));
    }
}
