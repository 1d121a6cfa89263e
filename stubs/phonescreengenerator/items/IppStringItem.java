/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.items;

import phonescreengenerator.IppElement;

/**
 * A line of text on a form, under a label
 */
public class IppStringItem implements IppItem {

	private String label;
	private String text;

	public IppStringItem(String label, String text) {
		this.label = label;
		this.text = text;
	}

	public static IppStringItem StringItem(String label, String text) {
		return new IppStringItem(label, text);
	}

	public String getXML() {
		return "<StringItem" + IppElement.attribute("label", label) + ">" + IppElement.escape(text) + "</StringItem>";
	}
}
