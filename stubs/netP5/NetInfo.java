/*
 * Stand-in for netP5's NetInfo (part of oscP5, which no registry here serves).
 */
package netP5;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetInfo {

	/**
	 * This machine's IPv4 address in the local network, the loopback address where it has none.
	 */
	public static String lan() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			System.out.println("NetInfo: " + e);
		}
		return "127.0.0.1";
	}
}
