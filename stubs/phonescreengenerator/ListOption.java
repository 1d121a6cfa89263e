/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator;

/**
 * One choice of a list screen: choosing it submits name=value; label is what the phone shows
 */
public class ListOption implements IppElement {

	private String name;
	private String value;
	private String label;
	private IppImage image;

	private ListOption(String name, String value, String label, IppImage image) {
		this.name = name;
		this.value = value;
		this.label = label;
		this.image = image;
	}

	public static ListOption Option(String name, String value, String label) {
		return new ListOption(name, value, label, null);
	}

	public static ListOption Option(String name, String value, String label, IppImage image) {
		return new ListOption(name, value, label, image);
	}

	public String getXML() {
		String attributes = IppElement.attribute("name", name) + IppElement.attribute("value", value)
				+ IppElement.attribute("label", label);
		if (image == null) return "<Option" + attributes + "/>";
		return "<Option" + attributes + ">" + image.getXML() + "</Option>";
	}
}
