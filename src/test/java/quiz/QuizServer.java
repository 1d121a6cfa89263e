/*
 * Runs quiz.Main the way a servlet container would and feeds it mocked requests, so tests can read
 * the page that each command returns. The constructor copies src/main/webapp into a new folder,
 * then restart points catalina.home at that folder, builds Main and calls init. Both browser and
 * phone go through get, which turns name, value pairs into request parameters and captures the
 * response bytes. restart has to run before any request, since get calls main.
 */
package quiz;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * quiz.Main as Tomcat drives it, over a fresh copy of the webapp folder under target/, so that no
 * test changes the shipped database.
 */
class QuizServer {

	final File catalinaHome;
	private Main main;

	QuizServer() throws Exception {
		// nanoTime gives each server its own folder name under target/test-tomcat, so each test
		// works on a database copy of its own.
		catalinaHome = new File("target/test-tomcat/" + System.nanoTime()).getAbsoluteFile();
		Path webapp = catalinaHome.toPath().resolve("webapps/Quiz");
		Path source = Paths.get("src/main/webapp");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a directory before its contents, so each folder is created before
			// any file is copied into it. relativize keeps the layout below webapps/Quiz.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = webapp.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) Files.createDirectories(target);
				else Files.copy(file, target);
			}
		}
		restart();
	}

	/** A new Main over the same webapp folder, as when Tomcat restarts */
	void restart() throws Exception {
		// catalina.home is a JVM-wide property, so it is set again on each restart, so that this
		// server's folder is the one in place when Main starts.
		System.setProperty("catalina.home", catalinaHome.getPath());
		main = new Main();
		main.init(null);
	}

	/** A request with a User-Agent header; params are name, value pairs */
	String browser(String... params) throws Exception {
		return get("browser", params);
	}

	/** A request without a User-Agent header */
	String phone(String... params) throws Exception {
		return get(null, params);
	}

	/** Adds topic through the browser pages, with questions "Question 1".. answered "Right 1".. */
	void addQuiz(String topic, int questions) throws Exception {
		browser("command", "ADDQUIZ", "TOPIC", topic, "QUESTION1", "Question 1", "ANSWER1", "Right 1",
				"WRONG11", "Wrong 1a", "WRONG21", "Wrong 1b", "WRONG31", "Wrong 1c");
		// The first row whose name is topic supplies the id, so a second quiz with the same name
		// would resolve to the first one's id. If nothing matches, group throws
		// IllegalStateException, so a refused ADDQUIZ fails here.
		Matcher edit = Pattern.compile("value=\"(\\d+)\"></td><td><p>" + topic + "<").matcher(browser("command", "EDIT"));
		edit.find();
		String id = edit.group(1);
		// Numbering starts at 2 because ADDQUIZ already stored Question 1; a count of 0 or 1 still
		// leaves that one question.
		for (int i = 2; i <= questions; i++) {
			browser("command", "ADDQUESTION", "topic", id, "QUESTION", "Question " + i, "ANSWER", "Right " + i,
					"WRONG1", "Wrong " + i + "a", "WRONG2", "Wrong " + i + "b", "WRONG3", "Wrong " + i + "c");
		}
	}

	private String get(String userAgent, String... params) throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		// A LinkedHashMap makes getParameterNames return names in the order passed; a repeated
		// name keeps its last value.
		for (int i = 0; i < params.length; i += 2) values.put(params[i], params[i + 1]);
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getParameter(anyString())).thenAnswer(call -> values.get(call.getArgument(0)));
		when(req.getParameterNames()).thenAnswer(call -> Collections.enumeration(values.keySet()));
		// Only the lower-case user-agent header is stubbed, and any other header returns null from
		// the mock. phone passes null here too.
		when(req.getHeader("user-agent")).thenReturn(userAgent);
		when(req.getLocalPort()).thenReturn(8080);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse res = mock(HttpServletResponse.class);
		// Only the single-byte write is overridden; the bulk writes of the OutputStream base class
		// go through it, so every byte lands in body.
		when(res.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		});
		main.doGet(req, res);
		// The body is decoded as UTF-8 whatever the default charset, so a response written in
		// another encoding shows up as wrong text.
		return body.toString(StandardCharsets.UTF_8);
	}
}
