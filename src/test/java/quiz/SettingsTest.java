/*
 * Checks Settings against a config.cfg written into a temporary catalina.home. settingsWith lays
 * out webapps/Quiz/bin, writes the given text, points catalina.home there and only then builds
 * Settings, so the file exists before the constructor reads it. The proxy test expects Settings to
 * set proxy system properties. clearProxy removes them after each test so they cannot leak into
 * later ones.
 */
package quiz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings reads bin/config.cfg under catalina.home/webapps/Quiz
 */
class SettingsTest {

	@TempDir
	Path catalinaHome;

	@AfterEach
	void clearProxy() {
		System.clearProperty("proxySet");
		System.clearProperty("proxyHost");
		System.clearProperty("proxyPort");
	}

	private Settings settingsWith(String config) throws Exception {
		Path bin = Files.createDirectories(catalinaHome.resolve("webapps/Quiz/bin"));
		Files.writeString(bin.resolve("config.cfg"), config);
		System.setProperty("catalina.home", catalinaHome.toString());
		return new Settings(false, false);
	}

	@Test
	void theShippedConfigUsesNoProxy() throws Exception {
		// The shipped file is copied into the temporary folder rather than read in place, since
		// Settings looks only under catalina.home.
		Settings settings = settingsWith(Files.readString(Paths.get("src/main/webapp/bin/config.cfg")));
		assertFalse(settings.isUseProxy());
		assertNull(System.getProperty("proxyHost"));
		assertEquals(catalinaHome.resolve("webapps/Quiz").toString(), settings.getProgramFolderPath());
	}

	@Test
	void aConfigWithAProxySetsItForTheWholeProgram() throws Exception {
		Settings settings = settingsWith("<Settings>\n<Proxy-Settings>\n<UseProxy>TRUE</UseProxy>\n"
				+ "<Address>proxy.example</Address>\n<Port>3128</Port>\n</Proxy-Settings>\n</Settings>\n");
		assertTrue(settings.isUseProxy());
		assertEquals("proxy.example", System.getProperty("proxyHost"));
		assertEquals("3128", System.getProperty("proxyPort"));
	}
}
