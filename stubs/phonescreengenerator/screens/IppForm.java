/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.screens;

import phonescreengenerator.commands.IppCommand;
import phonescreengenerator.items.IppItem;

/**
 * A screen of text, images and fields, left by its commands
 */
public class IppForm extends IppScreen {

	public IppForm(String title, String url) {
		super("Form", "", title, url);
	}

	public void addItem(IppItem item) {
		add(item);
	}

	public void addCommand(IppCommand command) {
		add(command);
	}
}
