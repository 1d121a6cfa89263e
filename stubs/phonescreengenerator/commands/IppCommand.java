/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.commands;

import phonescreengenerator.IppElement;

/**
 * A soft key of a screen: pressing it submits name=value with the screen's fields
 */
public class IppCommand implements IppElement {

	private CommandType type;
	private String label;
	private String name;
	private String value;

	public IppCommand(CommandType type, String label, String name, String value) {
		this.type = type;
		this.label = label;
		this.name = name;
		this.value = value;
	}

	public static IppCommand Update(String label, String name, String value) {
		return new IppCommand(CommandType.UPDATE, label, name, value);
	}

	public String getXML() {
		return "<Command" + IppElement.attribute("type", type) + IppElement.attribute("label", label)
				+ IppElement.attribute("name", name) + IppElement.attribute("value", value) + "/>";
	}
}
