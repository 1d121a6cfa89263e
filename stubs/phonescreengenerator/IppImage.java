/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator;

/**
 * An image on a phone screen, given by its URL or by its data
 */
public class IppImage implements IppElement {

	private String source;
	private boolean url;

	/**
	 * @param source	the image's URL, or its data when url is false
	 * @param url	true when source is a URL
	 */
	public IppImage(String source, boolean url) {
		this.source = source;
		this.url = url;
	}

	public String getXML() {
		if (url) return "<Image" + IppElement.attribute("url", source) + "/>";
		return "<Image>" + IppElement.escape(source) + "</Image>";
	}
}
