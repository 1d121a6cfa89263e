/*
 * Stand-in for the phone screen library (phonescreengenerator), which no registry serves: a small
 * replacement with only the members that quiz.PhoneUser calls, writing plain XML screens.
 */
package phonescreengenerator.items;

import phonescreengenerator.IppElement;
import phonescreengenerator.IppImage;

/**
 * An image on a form, with a label, a text shown in its place, and its layout
 */
public class IppImageItem implements IppItem {

	private IppImage image;
	private String label;
	private String altText;
	private ImageLayoutType layout;

	public IppImageItem(IppImage image) {
		this.image = image;
	}

	public static IppImageItem ImageItem(IppImage image, String label, String altText, ImageLayoutType layout) {
		IppImageItem item = new IppImageItem(image);
		item.label = label;
		item.altText = altText;
		item.layout = layout;
		return item;
	}

	public String getXML() {
		return "<ImageItem" + IppElement.attribute("label", label) + IppElement.attribute("altText", altText)
				+ IppElement.attribute("layout", layout) + ">" + image.getXML() + "</ImageItem>";
	}
}
