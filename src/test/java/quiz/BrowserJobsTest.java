/*
 * Drives the quiz manager's browser pages through QuizServer and checks the HTML that each command
 * returns. Each test gets a new server with its own webapp copy. Most quizzes come from
 * QuizServer.addQuiz, so their questions read "Question n" with answers "Right n". Later commands
 * pick a quiz by the numeric id that the EDIT page lists, and a quiz's questions by their index.
 * One test routes every database connection through a recording driver, to check that each job
 * closes what it opens.
 */
package quiz;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sun.jdbc.odbc.JdbcOdbcDriver;

/**
 * The quiz manager's jobs, as a browser asks for them
 */
class BrowserJobsTest {

	private QuizServer server;

	/**
	 * Runs before each test: a new QuizServer copies the webapp into a folder of its own, so
	 * quizzes added by one test never reach another.
	 */
	@BeforeEach
	void start() throws Exception {
		server = new QuizServer();
	}

	@Test
	void homePageCountsQuizzesAndTheirQuestions() throws Exception {
		// A request with no parameters carries no command, and is expected to give the same home
		// page that HOME gives.
		assertTrue(server.browser().contains("There are currently 0 quizzes available"));
		server.addQuiz("History", 2);
		String home = server.browser("command", "HOME");
		assertTrue(home.contains("There are currently 1 quizzes available"));
		assertTrue(home.contains("History (2 Questions)"));
	}

	@Test
	void addQuizStoresTheTopicWithItsFirstQuestionAcrossARestart() throws Exception {
		// ADD is only checked for its topic field; ADDQUIZ then submits that form with the first
		// question's fields, each name ending in 1.
		assertTrue(server.browser("command", "ADD").contains("name=\"TOPIC\""));
		String result = server.browser("command", "ADDQUIZ", "TOPIC", "Science", "QUESTION1", "Boiling point",
				"ANSWER1", "100", "WRONG11", "90", "WRONG21", "80", "WRONG31", "70");
		assertTrue(result.contains("Quiz Added Successfully"));
		// restart builds a new Main over the same folder, so this passes only if the quiz was
		// written to the database copy and not just held in memory.
		server.restart();
		assertTrue(server.browser().contains("Science (1 Questions)"));
		// The only quiz in a fresh copy is taken to have id 0.
		String edit = server.browser("command", "EDITSELECTED", "topic", "0");
		assertTrue(edit.contains("Question: Boiling point") && edit.contains("Answer: 100")
				&& edit.contains("Wrong Answer 3: 70"));
	}

	@Test
	void addQuestionShowsOnTheQuizPage() throws Exception {
		server.addQuiz("History", 1);
		// The EDIT page puts each quiz's id in an input value just before its name, so this checks
		// that History got id 0.
		assertTrue(server.browser("command", "EDIT").contains("value=\"0\"></td><td><p>History</p>"));
		assertTrue(server.browser("command", "EDITSELECTED", "topic", "0").contains("name=\"QUESTION\""));
		// ADDQUESTION names its fields without the trailing number that ADDQUIZ uses, and picks
		// the quiz by its topic parameter.
		String result = server.browser("command", "ADDQUESTION", "topic", "0", "QUESTION", "First king",
				"ANSWER", "Alfred", "WRONG1", "Canute", "WRONG2", "Harold", "WRONG3", "Offa");
		assertTrue(result.contains("Question Added."));
		String edit = server.browser("command", "EDITSELECTED", "topic", "0");
		assertTrue(edit.contains("Question: First king") && edit.contains("Wrong Answer 2: Harold"));
	}

	@Test
	void emptyFieldsAreRefused() throws Exception {
		// Only WRONG21 is empty, yet the whole quiz is refused, and the home page still counts
		// none.
		String quiz = server.browser("command", "ADDQUIZ", "TOPIC", "Science", "QUESTION1", "Boiling point",
				"ANSWER1", "100", "WRONG11", "90", "WRONG21", "", "WRONG31", "70");
		assertTrue(quiz.contains("Quiz not added, not all fields were complete"));
		assertTrue(server.browser().contains("There are currently 0 quizzes available"));

		server.addQuiz("History", 1);
		String question = server.browser("command", "ADDQUESTION", "topic", "0", "QUESTION", "First king",
				"ANSWER", "", "WRONG1", "Canute", "WRONG2", "Harold", "WRONG3", "Offa");
		// History keeps the one question that addQuiz gave it, so a refused ADDQUESTION must leave
		// the count at 1.
		assertTrue(question.contains("Question not added"));
		assertTrue(server.browser().contains("History (1 Questions)"));
	}

	@Test
	void deleteQuestionRemovesTheCheckedOnes() throws Exception {
		server.addQuiz("History", 3);
		server.addQuiz("Science", 1);
		// Checked questions arrive as parameters named by their index, with the value on. With
		// History's three questions, indexes 0 and 2 are expected to remove Question 1 and
		// Question 3 and leave Question 2.
		String result = server.browser("command", "DELETEQUESTION", "topic", "0", "0", "on", "2", "on");
		assertTrue(result.contains("Question Deleted."));
		String edit = server.browser("command", "EDITSELECTED", "topic", "0");
		assertTrue(edit.contains("Question: Question 2"));
		assertFalse(edit.contains("Question: Question 1") || edit.contains("Question: Question 3"));
		// Science's "Question 1" has the same text, but is another quiz's
		assertTrue(server.browser().contains("Science (1 Questions)"));
	}

	@Test
	void deleteQuizRemovesTheCheckedOnesWithTheirQuestions() throws Exception {
		server.addQuiz("History", 2);
		server.addQuiz("Science", 1);
		// The DELETE page names each quiz's checkbox after its topic, and DELETESELECTED takes
		// those names paired with on.
		assertTrue(server.browser("command", "DELETE").contains("name=\"History\""));
		String result = server.browser("command", "DELETESELECTED", "History", "on");
		assertTrue(result.contains("Deleted History."));
		// Re-adding History with one question and then seeing 1, not 3, shows that its old
		// questions went with the old quiz.
		server.addQuiz("History", 1);
		String home = server.browser();
		assertTrue(home.contains("Science (1 Questions)") && home.contains("History (1 Questions)"));
	}

	@Test
	void everyJobClosesTheDatabaseConnectionsItOpens() throws Exception {
		List<Connection> opened = new ArrayList<Connection>();
		Driver odbc = new JdbcOdbcDriver();
		Driver recording = mock(Driver.class);
		// Every connection that DriverManager hands out through the mock is opened on the real
		// ODBC driver and recorded, so the test can inspect it later.
		when(recording.connect(anyString(), any())).thenAnswer(call -> {
			Connection connection = odbc.connect(call.getArgument(0), call.getArgument(1));
			if (connection != null) opened.add(connection);
			return connection;
		});
		// The ODBC driver is deregistered so that DriverManager can only pick the recording one;
		// otherwise connections could skip the record.
		for (Driver driver : Collections.list(DriverManager.getDrivers())) {
			if (driver instanceof JdbcOdbcDriver) DriverManager.deregisterDriver(driver);
		}
		DriverManager.registerDriver(recording);
		try {
			server.addQuiz("History", 2);
			server.browser("command", "DELETEQUESTION", "topic", "0", "1", "on");
			server.browser("command", "DELETESELECTED", "History", "on");
		} finally {
			// This is undone in finally so that a failing job does not leave later tests without
			// the ODBC driver.
			DriverManager.deregisterDriver(recording);
			DriverManager.registerDriver(odbc);
		}
		// A floor on the count guards against an empty list, which would pass the loop below
		// without checking anything.
		assertTrue(opened.size() > 5);
		for (Connection connection : opened) assertTrue(connection.isClosed());
	}

	@Test
	void unknownCommandGivesTheErrorPage() throws Exception {
		// A command that matches no page is expected to get the error page.
		assertTrue(server.browser("command", "NOSUCHPAGE").contains("Page cannot be found"));
	}
}
