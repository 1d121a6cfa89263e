/*
 * Builds the web application's settings in the constructor: it derives paths from the
 * catalina.home system property, reads config.cfg into one string, extracts proxy values with
 * XMLUtils, and copies them into JVM system properties when the config enables a proxy. Debug and
 * demo flags come from the caller, while the listen port and local IP are set later through
 * setters.
 */
package quiz;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Settings {

	private boolean demo		= false;
	private boolean debug		= false;
	private boolean useProxy	= false;
	private String proxyAddress = null;
	private String proxyPortNum = null;
	private int QTOTAL;
	private String programFolderPath = null;
	private String logFilePath = null;
	private String version = null;
	private int listenPort	= -1;
	private String localIPAddress	= null;

	public Settings (boolean debug, boolean demo) {
		this.debug = debug;
		this.demo = demo;
		// loadSettings must run before the proxy check, since useProxy stays false until the
		// config file has been read.
		loadSettings();
		if (this.useProxy) applyProxy();
		this.version = "1.0";
	}

	private void applyProxy(){
		System.getProperties().put("proxySet", "true");
		System.getProperties().put("proxyHost", this.proxyAddress);
		System.getProperties().put("proxyPort", this.proxyPortNum);
	}

	public String getVersion() {
		return version;
	}

	public int getListenPort() {
		return listenPort;
	}

	public void setListenPort(int listenPort) {
		this.listenPort = listenPort;
	}

	public String getLocalIPAddress() {
		return localIPAddress;
	}

	public void setLocalIPAddress(String localIPAddress) {
		this.localIPAddress = localIPAddress;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public String getProgramFolderPath() {
		return programFolderPath;
	}

	public String getProxyAddress() {
		return proxyAddress;
	}

	public String getProxyPortNum() {
		return proxyPortNum;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean isDemo() {
		return demo;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	private void loadSettings() {

		String catalinaHome = System.getProperty("catalina.home");
		String separator = System.getProperty("file.separator");

		this.programFolderPath = catalinaHome + separator + "webapps" + separator + "Quiz";
		// The path ends with a separator, so a file name can be appended directly.
		this.logFilePath = this.programFolderPath + separator + "Debug" + separator;
		String configFile = this.programFolderPath + separator + "bin" + separator + "config.cfg";

		try (BufferedReader in = new BufferedReader(new FileReader(configFile))) {
			String line;
			String input = "";
			line = "";

			// readLine drops line breaks and the lines are joined with nothing between them, so a
			// tag split across lines is still found.
			while ((line = in.readLine()) != null){
				input += line;
			}

			String settings = XMLUtils.GetTagText(input, "Settings");

			String proxy = XMLUtils.GetTagText(settings, "Proxy-Settings");
			// A missing Proxy-Settings block leaves useProxy false and both proxy fields null.
			if (proxy != null){
				// parseBoolean returns false for a missing UseProxy tag or for any text other than
				// true, ignoring case.
				this.useProxy = Boolean.parseBoolean(XMLUtils.GetTagText(proxy, "UseProxy"));
				this.proxyAddress = XMLUtils.GetTagText(proxy, "Address");
				this.proxyPortNum = XMLUtils.GetTagText(proxy, "Port");
			}
		}
		catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		}
		catch (IOException e) { 
			e.printStackTrace(); 
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
