package com.unicom.xiaowo.login.network;

import java.net.Inet4Address;
import java.net.InetAddress;

final class HostAddressUtils {

    private HostAddressUtils() {
    }

    /**
     * The host's first IPv4 address as text, or "" when it has none or can't be resolved.
     */
    static String resolve(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * A dotted IPv4 address as ConnectivityManager.requestRouteToHost takes it, the first octet in
     * the lowest byte; -1 when it isn't one.
     */
    static int toRouteAddress(String address) {
        // The limit of -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // rejected.
        String[] octets = address.split("\\.", -1);
        if (octets.length != 4) {
            return -1;
        }
        int result = 0;
        for (int k = 3; k >= 0; k--) {
            int octet;
            try {
                octet = Integer.parseInt(octets[k]);
            } catch (NumberFormatException ex) {
                return -1;
            }
            if (octet < 0 || octet > 255) {
                return -1;
            }
            result = (result << 8) | octet;
        }
        return result;
    }
}
