/*
 * Stand-in for netP5's NetAddress (part of oscP5, which no registry here serves): a host and a port.
 */
package netP5;

public class NetAddress {

	public final String host;
	public final int port;

	public NetAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}
}
