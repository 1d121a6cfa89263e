/*
 * Drives the quiz as a phone would, through QuizServer.phone, which sends no User-Agent, and
 * checks the XML screens that come back. connect() sends an ipaddress with extension 2001 so that
 * the server keeps a session for it. command() then sends phonenumber=2001 and a command with any
 * extra name, value pairs. Tests that save a setting or play a quiz call connect() first, since
 * the total-questions setting and the running quiz live in that session across commands.
 */
package quiz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The quiz's jobs, as a phone asks for them: no User-Agent, and its extension with every request
 */
class PhoneJobsTest {

	private QuizServer server;

	@BeforeEach
	void start() throws Exception {
		server = new QuizServer();
	}

	/**
	 * The ipaddress parameter is what opens the session; aPhoneWithoutIpAddressKeepsNoSession
	 * shows that settings are lost without it.
	 */
	private String connect() throws Exception {
		return server.phone("ipaddress", "10.0.0.5", "phonenumber", "2001");
	}

	private String command(String command, String... more) throws Exception {
		// The four fixed entries come first and more is copied after them, so params alternate
		// name and value as QuizServer.get pairs them. An odd count in more would make get read
		// past the end of the array.
		String[] params = new String[4 + more.length];
		params[0] = "phonenumber";
		params[1] = "2001";
		params[2] = "command";
		params[3] = command;
		System.arraycopy(more, 0, params, 4, more.length);
		return server.phone(params);
	}

	@Test
	void connectShowsTheSplashScreenAndKeepsTheSession() throws Exception {
		String splash = connect();
		assertTrue(splash.contains("Welcome to QuizMaster"));
		assertTrue(splash.contains("name=\"command\" value=\"MAINMENU\""));
		// The setting is saved, then read back with SETTINGS in a separate request, to show that
		// the session holds it between requests.
		command("SAVESETTINGS", "TOTALQS", "7");
		assertTrue(command("SETTINGS").contains("name=\"TOTALQS\" label=\"Total Qs:\" value=\"7\""));
	}

	@Test
	void aPhoneWithoutIpAddressKeepsNoSession() throws Exception {
		// Without connect(), a saved 7 is not expected to stick: SETTINGS still shows the default
		// 5.
		command("SAVESETTINGS", "TOTALQS", "7");
		assertTrue(command("SETTINGS").contains("value=\"5\""));
	}

	@Test
	void mainMenuOffersTopicsLargeEnoughAsQuizAndOthersAsTooSmall() throws Exception {
		// With the default length of 5, History's five questions make it playable as QUIZ plus its
		// id, while Science's four give a TOOSMALL command that carries its count.
		server.addQuiz("History", 5);
		server.addQuiz("Science", 4);
		connect();
		String menu = command("MAINMENU");
		assertTrue(menu.contains("value=\"QUIZ0\" label=\"History\""));
		assertTrue(menu.contains("value=\"TOOSMALL 4\" label=\"Science\""));
		assertTrue(menu.contains("value=\"SETTINGS\" label=\"Settings\""));
	}

	@Test
	void quizTextIsSentAsUtf8WhateverTheHostsCharset() throws Exception {
		// The tests run with ISO-8859-1 as the default charset (pom.xml)
		try (Connection db = PhoneUser.getAccessDBConnection(server.catalinaHome + "/webapps/Quiz/Database/Quiz.mdb")) {
			// The topic is written straight into the database copy, bypassing the browser pages.
			// Since it has no questions, the menu shows it as TOOSMALL 0.
			PreparedStatement topic = db.prepareStatement("INSERT INTO Topics VALUES (?)");
			topic.setString(1, "Café");
			topic.executeUpdate();
		}
		connect();
		assertTrue(command("MAINMENU").contains("value=\"TOOSMALL 0\" label=\"Café\""));
		assertTrue(server.browser().contains("<p>Café (0 Questions)</p>"));
	}

	@Test
	void tooSmallSaysTheTopicLacksQuestions() throws Exception {
		connect();
		// The count after TOOSMALL comes back as Total Qs, while the message states the 5
		// questions a quiz needs.
		String screen = command("TOOSMALL 4");
		assertTrue(screen.contains("Topic does not have") && screen.contains("5 questions."));
		assertTrue(screen.contains("<StringItem label=\"Total Qs:\">4</StringItem>"));
	}

	@Test
	void playAsksTheTotalThenFinishes() throws Exception {
		server.addQuiz("History", 5);
		connect();
		command("MAINMENU");
		for (int asked = 1; asked <= 5; asked++) {
			// Each round sends QUIZ0 for the next question. The Q number in the title follows the
			// round, while the digit after "Question" says which of the five was drawn, so n ties
			// the four answers to that question.
			String question = command("QUIZ0");
			Matcher title = Pattern.compile("title=\"Q" + asked + "\\.Question (\\d)\"").matcher(question);
			assertTrue(title.find(), question);
			String n = title.group(1);
			for (String answer : new String[] {"Right " + n, "Wrong " + n + "a", "Wrong " + n + "b", "Wrong " + n + "c"}) {
				assertTrue(question.contains("label=\"" + answer + "\""), question);
			}
			assertTrue(question.contains("value=\"ANSWER1\" label=\"Right " + n + "\""));
			// Only ANSWER1 scores; a wrong one shows the right answer
			String result = command(asked <= 2 ? "ANSWER1" : "ANSWER" + (asked - 1));
			// Rounds 1 and 2 send ANSWER1 and rounds 3 to 5 send ANSWER2 to ANSWER4, so the
			// running score is min(asked, 2). For example, round 4 shows 2 out of 4.
			assertTrue(result.contains(asked <= 2 ? "title=\"Correct!\"" : "title=\"Wrong!\""), result);
			assertEquals(asked > 2, result.contains("label=\"Correct Answer:\">Right " + n + "<"));
			int score = Math.min(asked, 2);
			assertTrue(result.contains(">" + score + " out of " + asked + "<"));
			// Only the last result offers FINISH; earlier ones offer QUIZ0 for the next question.
			assertEquals(asked == 5, result.contains("value=\"FINISH\""));
			assertEquals(asked < 5, result.contains("value=\"QUIZ0\""));
		}
		String finish = command("FINISH");
		assertTrue(finish.contains("title=\"Final Score\"") && finish.contains(">2 out of 5<"));
		// 2 is half of 5 in whole numbers, and counts as less than half
		assertTrue(finish.contains("<StringItem label=\"Level:\">Less than half, try again</StringItem>"));
		assertTrue(finish.contains("value=\"MAINMENU\""));
	}

	@ParameterizedTest
	@CsvSource({"4, 4, 'Well done, full marks!'", "4, 0, 'None correct, try again!'",
			"4, 2, 'Half marks, good try'", "4, 3, 'More than half, well done'",
			"4, 1, 'Less than half, try again'"})
	void finalLevel(int total, int score, String level) throws Exception {
		server.addQuiz("History", 5);
		connect();
		// A total of 4 is below History's 5 questions, so the quiz ends after four answers.
		command("SAVESETTINGS", "TOTALQS", String.valueOf(total));
		command("MAINMENU");
		// The first score rounds are answered right and the rest wrong. The rows give each level:
		// 4 of 4 is full marks, 0 is none, 2 is exactly half, 3 is more than half and 1 is less
		// than half.
		for (int i = 0; i < total; i++) {
			command("QUIZ0");
			command(i < score ? "ANSWER1" : "ANSWER2");
		}
		String finish = command("FINISH");
		assertTrue(finish.contains(">" + score + " out of " + total + "<"));
		assertTrue(finish.contains("<StringItem label=\"Level:\">" + level + "</StringItem>"), finish);
	}

	@Test
	void settingsShowsTheNumberField() throws Exception {
		connect();
		String settings = command("SETTINGS");
		// With nothing saved, the field shows the default 5.
		assertTrue(settings.contains("<TextField name=\"TOTALQS\" label=\"Total Qs:\" value=\"5\""));
		assertTrue(settings.contains("value=\"SAVESETTINGS\"") && settings.contains("value=\"MAINMENU\""));
	}

	@ParameterizedTest
	@ValueSource(strings = {"1", "25"})
	void saveSettingsTakesOneToTwentyFive(String total) throws Exception {
		connect();
		// 1 and 25 are the two ends of the accepted range.
		assertTrue(command("SAVESETTINGS", "TOTALQS", total).contains("Total Questions Changed to " + total));
		assertTrue(command("SETTINGS").contains("value=\"" + total + "\""));
	}

	@ParameterizedTest
	@ValueSource(strings = {"0", "26", ""})
	void saveSettingsRefusesOthers(String total) throws Exception {
		connect();
		// 0 and 26 lie just outside the range, and an empty value is refused too. Each refusal
		// offers SETTINGS again and leaves the setting at 5.
		String refused = command("SAVESETTINGS", "TOTALQS", total);
		assertTrue(refused.contains("Error: Please enter a number 1 - 25"));
		assertTrue(refused.contains("value=\"SETTINGS\""));
		assertTrue(command("SETTINGS").contains("value=\"5\""));
		assertFalse(refused.contains("Changed"));
	}
}
