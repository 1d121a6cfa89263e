/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.hiddens;

/**
 * What the phone puts in a hidden field; PHONENUMBER is its own extension
 */
public enum HiddenType {
	PHONENUMBER
}
