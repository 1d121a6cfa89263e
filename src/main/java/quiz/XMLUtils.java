/*
 * Returns the text between the first <tag> at or after start and the following </tag>, or null if
 * either is missing.
 */
package quiz;

public class XMLUtils {
	public static String GetTagText (String xml, String tag){
		return GetTagText(xml, tag, 0);
	}

	public static String GetTagText (String xml, String tag, int start){
		int lpos = xml.indexOf("<" + tag + ">", start);

		if (lpos >= 0){
			lpos += ("<" + tag + ">").length();
			int rpos = xml.indexOf("</" + tag + ">", lpos);
			if (rpos > 0){
				return xml.substring(lpos, rpos);
			}
			else {
				return null;
			}
		}
		else return null;
	}
}
