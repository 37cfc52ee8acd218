/*
 * Stand-in for oscP5's OscArgument: one argument of an OscMessage.
 */
package oscP5;

public class OscArgument {

	String value;

	OscArgument(String value) {
		this.value = value;
	}

	public String stringValue() {
		return value;
	}
}
