/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.hiddens;

import phonescreengenerator.IppElement;

/**
 * A field that the phone fills in itself and sends with every request from the screen
 */
public class IppHidden implements IppElement {

	private HiddenType type;
	private String name;

	public IppHidden(HiddenType type, String name) {
		this.type = type;
		this.name = name;
	}

	public static IppHidden PhoneNumberHidden(String name) {
		return new IppHidden(HiddenType.PHONENUMBER, name);
	}

	public String getXML() {
		return "<Hidden" + IppElement.attribute("type", type) + IppElement.attribute("name", name) + "/>";
	}
}
