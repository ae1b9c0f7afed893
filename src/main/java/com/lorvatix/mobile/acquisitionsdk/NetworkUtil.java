package com.lorvatix.mobile.acquisitionsdk;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device's network addresses, its proxy and whether a VPN is up. */
class NetworkUtil {

	/** The first non-loopback IPv4 address, or "". */
	static String getIP() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException | NullPointerException e) {
			return "";
		}
		return "";
	}

	/** "host:port" of the system HTTP proxy, or "". */
	static String getProxyIP() {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.isEmpty()) {
			return "";
		}
		String port = System.getProperty("http.proxyPort");
		return port == null ? host : host + ":" + port;
	}

	/** Whether a VPN interface (tun, ppp, pptp) is up. */
	static boolean isVPN() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = nif.getName();
				if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
					return true;
				}
			}
		} catch (SocketException | NullPointerException e) {
			return false;
		}
		return false;
	}
}
