/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.screens;

import phonescreengenerator.IppElement;
import phonescreengenerator.ListOption;

/**
 * A screen of options; on an implicit list, choosing an option submits it at once
 */
public class IppList extends IppScreen {

	public IppList(ListType type, String title, String url) {
		super("List", IppElement.attribute("type", type), title, url);
	}

	public static IppList Implicit(String title, String url) {
		return new IppList(ListType.IMPLICIT, title, url);
	}

	public void addOption(ListOption option) {
		add(option);
	}
}
