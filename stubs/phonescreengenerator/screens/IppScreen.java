/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.screens;

import java.util.ArrayList;

import phonescreengenerator.IppElement;
import phonescreengenerator.hiddens.IppHidden;

/**
 * A whole phone screen: its title, the URL that it submits to, and what it holds, in the order added
 */
public abstract class IppScreen {

	private String tag;
	private String attributes;
	private ArrayList<IppElement> elements = new ArrayList<IppElement>();

	protected IppScreen(String tag, String attributes, String title, String url) {
		this.tag = tag;
		this.attributes = attributes + IppElement.attribute("title", title) + IppElement.attribute("url", url);
	}

	protected void add(IppElement element) {
		elements.add(element);
	}

	public void addHidden(IppHidden hidden) {
		add(hidden);
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<").append(tag).append(attributes).append(">\n");
		for (IppElement element : elements) {
			xml.append("\t").append(element.getXML()).append("\n");
		}
		return xml.append("</").append(tag).append(">\n").toString();
	}
}
