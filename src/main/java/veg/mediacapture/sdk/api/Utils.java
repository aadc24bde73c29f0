package veg.mediacapture.sdk.api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Utils {

	/**
	 * The first address of this device that is not a loopback one, IPv4 or IPv6 as asked (an IPv6
	 * one without its zone), or "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					// Skips IPv4 addresses when IPv6 is asked for, and the other way round.
					if (addr.isLoopbackAddress() || (addr instanceof Inet4Address) != useIPv4)
						continue;
					String host = addr.getHostAddress();
					// The zone follows '%', e.g. fe80::1%wlan0 gives fe80::1.
					int zone = host.indexOf('%');
					// The first match in the order the system lists the interfaces.
					return zone < 0 ? host : host.substring(0, zone);
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
