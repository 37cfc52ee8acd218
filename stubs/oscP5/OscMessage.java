/*
 * Stand-in for oscP5's OscMessage: an address pattern and string arguments, encoded as OSC 1.0
 * (NUL-terminated strings padded to four bytes).
 */
package oscP5;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class OscMessage {

	String addrPattern;
	String typetag = "";
	ArrayList<OscArgument> arguments = new ArrayList<OscArgument>();

	public OscMessage(String addrPattern) {
		this.addrPattern = addrPattern;
	}

	/**
	 * Only strings can be added here, whereas oscP5's OscMessage also takes ints, floats and other
	 * types.
	 */
	public void add(String text) {
		arguments.add(new OscArgument(text));
		typetag += "s";
	}

	public String addrPattern() {
		return addrPattern;
	}

	/**
	 * The type tags without the leading comma.
	 */
	public String typetag() {
		return typetag;
	}

	public boolean checkTypetag(String typetag) {
		return this.typetag.equals(typetag);
	}

	public OscArgument get(int index) {
		return arguments.get(index);
	}

	byte[] encode() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeString(out, addrPattern);
		writeString(out, "," + typetag);
		for (OscArgument argument : arguments) {
			writeString(out, argument.stringValue());
		}
		return out.toByteArray();
	}

	static void writeString(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
		for (int i = bytes.length; i < (bytes.length / 4 + 1) * 4; i++) {
			out.write(0);
		}
	}

	/**
	 * Reads a message; the string arguments are kept up to the first argument of another type.
	 * Returns null for a bundle or a broken packet.
	 */
	static OscMessage decode(byte[] data, int length) {
		int[] position = {0};
		String address = readString(data, length, position);
		if (address == null || address.startsWith("#")) {
			return null;
		}
		OscMessage message = new OscMessage(address);
		String tags = readString(data, length, position);
		if (tags == null || !tags.startsWith(",")) {
			return message;
		}
		message.typetag = tags.substring(1);
		for (int i = 0; i < message.typetag.length() && message.typetag.charAt(i) == 's'; i++) {
			String text = readString(data, length, position);
			if (text == null) {
				return null;
			}
			message.arguments.add(new OscArgument(text));
		}
		return message;
	}

	static String readString(byte[] data, int length, int[] position) {
		int end = position[0];
		while (end < length && data[end] != 0) {
			end++;
		}
		if (end >= length) {
			return null;
		}
		String text = new String(data, position[0], end - position[0], StandardCharsets.UTF_8);
		position[0] = (end / 4 + 1) * 4;
		return text;
	}
}
