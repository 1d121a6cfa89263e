/*
 * Checks Log's level filter and its file rollover against files in a temporary folder. Each test
 * sets the output file before logging anything. The rollover test lowers the size limit only
 * inside a try and restores 5242880 in finally, so a failure still leaves the usual limit in
 * place.
 */
package quiz.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

	@TempDir
	Path folder;

	@Test
	void aLevelLetsThroughOnlyTheMessagesAtItOrAbove() throws Exception {
		File file = folder.resolve("log.txt").toFile();
		Log log = new Log("Levels");
		log.setOutput(file);
		// Level 3 is expected to pass warn, error and fatal and to drop debug and info, so the
		// file holds three lines in that order.
		log.setLevel(3);
		log.debug("a debug");
		log.info("an info");
		log.warn("a warning");
		log.error("an error");
		log.fatal("a fatal");
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.get(0).startsWith("[WARN]") && lines.get(0).endsWith("[Levels] > a warning"));
		assertTrue(lines.get(1).startsWith("[ERROR]") && lines.get(2).startsWith("[FATAL]"));
	}

	@Test
	void aFileOverTheMaximumIsSetAsideAndStartedAgain() throws Exception {
		File file = folder.resolve("log.txt").toFile();
		Log log = new Log("Rotation");
		log.setOutput(file);
		// At 10 bytes the first line already exceeds the limit, so the second write is expected to
		// move the file aside and start it again with only "second" in it.
		log.setMaxFileSize(10);
		try {
			log.error("first");
			log.error("second");
		} finally {
			log.setMaxFileSize(5242880);
		}
		assertEquals(1, Files.readAllLines(file.toPath()).size());
		assertTrue(Files.readString(file.toPath()).contains("> second"));
		// A set-aside file keeps the name, then adds an underscore, a time stamp of digit pairs
		// and " .txt", with a space before the dot.
		File[] setAside = folder.toFile().listFiles((dir, name) -> name.matches("log\\.txt_\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d \\.txt"));
		assertEquals(1, setAside.length);
		assertTrue(Files.readString(setAside[0].toPath()).contains("> first"));
	}
}
