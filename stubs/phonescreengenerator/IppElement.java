/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator;

/**
 * Anything that a phone screen holds and writes as XML
 */
public interface IppElement {

	String getXML();

	/**
	 * Escapes text for use in XML content and attribute values
	 */
	static String escape(String text) {
		if (text == null) return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Writes name="value", escaped, with a leading space; nothing when the value is null
	 */
	static String attribute(String name, Object value) {
		if (value == null) return "";
		return " " + name + "=\"" + escape(value.toString()) + "\"";
	}
}
