/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.items;

import phonescreengenerator.IppElement;

/**
 * A field on a form that the user types into; its value is sent under its name
 */
public class IppTextField implements IppItem {

	private int maxSize;
	private TextConstraintType constraint;
	private boolean password;
	private boolean uneditable;
	private TextDefaultType defaultType;
	private String name;
	private String label;
	private String value;

	public IppTextField(int maxSize, TextConstraintType constraint, boolean password, boolean uneditable,
			TextDefaultType defaultType, String name, String label, String value) {
		this.maxSize = maxSize;
		this.constraint = constraint;
		this.password = password;
		this.uneditable = uneditable;
		this.defaultType = defaultType;
		this.name = name;
		this.label = label;
		this.value = value;
	}

	public String getXML() {
		return "<TextField" + IppElement.attribute("name", name) + IppElement.attribute("label", label)
				+ IppElement.attribute("value", value) + IppElement.attribute("maxSize", maxSize)
				+ IppElement.attribute("constraint", constraint) + IppElement.attribute("password", password)
				+ IppElement.attribute("uneditable", uneditable) + IppElement.attribute("default", defaultType) + "/>";
	}
}
