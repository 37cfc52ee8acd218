/*
 * Stand-in for oscP5 (Processing's OSC library), which no registry here serves: OSC 1.0 messages
 * over UDP, with the members this project calls.
 */
package oscP5;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import netP5.NetAddress;

public class OscP5 {

	Object parent;
	DatagramSocket socket;

	/**
	 * Listens on the port and hands each message to the parent's oscEvent(OscMessage), where it
	 * declares one. Where the port is taken, it only sends, from another socket.
	 */
	public OscP5(Object parent, int port) {
		this.parent = parent;
		try {
			socket = new DatagramSocket(port);
			Thread listener = new Thread(this::listen, "OscP5 " + port);
			listener.setDaemon(true);
			listener.start();
		} catch (Exception e) {
			System.out.println("OscP5: cannot listen on port " + port + " (" + e + "), sending only.");
			try {
				socket = new DatagramSocket();
			} catch (Exception ee) {
				System.out.println("OscP5: no socket: " + ee);
			}
		}
	}

	void listen() {
		Method oscEvent = null;
		for (Class<?> c = parent.getClass(); c != null && oscEvent == null; c = c.getSuperclass()) {
			try {
				oscEvent = c.getDeclaredMethod("oscEvent", OscMessage.class);
				oscEvent.setAccessible(true);
			} catch (NoSuchMethodException e) {
			}
		}
		byte[] buffer = new byte[65536];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				OscMessage message = OscMessage.decode(packet.getData(), packet.getLength());
				if (oscEvent != null && message != null) {
					oscEvent.invoke(parent, message);
				}
			} catch (Exception e) {
				System.out.println("OscP5: " + e);
			}
		}
	}

	public void send(OscMessage message, NetAddress address) {
		try {
			socket.setBroadcast(true);
			byte[] data = message.encode();
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address.host), address.port));
		} catch (Exception e) {
			System.out.println("OscP5: cannot send to " + address.host + ":" + address.port + " (" + e + ")");
		}
	}
}
