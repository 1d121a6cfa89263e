/*
 * Builds the HTML pages of a quiz management web portal and applies the add and delete changes
 * that those pages submit to a .mdb database file. generateHtml reads the "command" request
 * parameter and reloads all quizzes from the database. It then sends the request to a page builder
 * or to a database change, saves a copy of the resulting page as lastHtmlSent.htm and returns it.
 * Loaded quizzes sit in quizlist, and a quiz's position in that list is the ID that the forms send
 * back, so the ID-based commands rely on each reload listing the Topics rows in the same order.
 * Each database method opens the shared conn field and closes it in its finally block.
 */
package quiz;

import java.io.FileWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import quiz.logging.Log;

public class WebUser {
	/**
	 * Program folder taken from Settings; it is the base of the database file path.
	 */
	private String path;
	private Log log;
	/**
	 * Full database path: <program folder>/Database/Quiz.mdb, joined with the platform separator,
	 * e.g. path "C:\Quiz" gives "C:\Quiz\Database\Quiz.mdb" on Windows.
	 */
	private String filename;
	private Settings settings;
	/**
	 * getAccessDBConnection places the database file path between this prefix and the suffix below
	 * to form the JDBC-ODBC URL.
	 */
	private static final String accessDBURLPrefix = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
    private static final String accessDBURLSuffix = ";DriverID=22;READONLY=false}";
    /**
     * Shared by every database method; it is only open between getAccessDBConnection and
     * closeAccessDBConnection inside one method call, and is null otherwise.
     */
    private Connection conn = null;
    /**
     * Rebuilt by each GetQuizListFromDB call, with every Quiz's ID set to its index, so
     * quizlist.get(id) finds the quiz whose ID a form sent back.
     */
    private ArrayList<Quiz> quizlist = new ArrayList<Quiz>();
    /**
     * GetQuizListFromDB assigns a fresh list for each topic it loads, so each loaded Quiz is built
     * with its own list object; ADDQUIZ clears and refills this field for the new quiz.
     */
    private ArrayList<Question> questionlist = new ArrayList<Question>();
    /**
     * Scratch references used only while GetQuizListFromDB builds quizzes and questions.
     */
    private Quiz currentQuiz = null;
    private Question q = null;


    /**
     * Derives the database file path from the program folder in Settings and obtains the "WebUser"
     * logger; no database access happens until a request arrives.
     */
    public WebUser(Settings s) {
		settings = s;
		String separator;
		path = settings.getProgramFolderPath();
		// The file.separator system property lets the same code build a valid path on Windows or
		// Unix.
		separator = System.getProperty("file.separator");
		filename  = path + separator + "Database" + separator + "Quiz.mdb";

		try {
			log = Log.getInstance("WebUser");
		} catch (Exception ex) {
			log.error("ERROR: " + ex.toString());
		}
	}

	/**
	 * Turns one servlet request into a complete HTML page; "command" picks the action, and the
	 * other parameters come from the forms that this class renders.
	 */
	public String generateHtml(HttpServletRequest req) {
		log.debug("==================NEW WEB REQUEST==================");
		// Reloaded before dispatching so that quizlist.get(t) and the other ID lookups below match
		// the indices that the previous page rendered.
		GetQuizListFromDB();
		String html = "";
    	// Taken once and consumed by only one of the delete branches; it lists every parameter
    	// name, including "command" and "topic", which those loops have to skip.
    	Enumeration keys = req.getParameterNames(); 
    	String command = req.getParameter("command");
    	
    	// A missing command or HOME shows the welcome page with the quiz listing (an empty message
    	// selects that layout).
    	if (command == null || command.equals("HOME")) {
			html = HomePage("");
		}
		else if (command != null) {
			if (command.equals("ADD")) {
				html = Add();
			} else if (command.equals("EDIT")) {
				html = Edit();
			} else if (command.equals("EDITSELECTED")) {
				// This "topic" is a quiz index sent by the radio buttons on the Edit page, not a
				// topic name.
				String topic = req.getParameter("topic");
				html = EditQuiz(topic);
			} else if (command.equals("ADDQUESTION")) {
				String topic = req.getParameter("topic");
				// topic holds the numeric ID from EditQuiz's hidden field; the text fields keep
				// letters, digits and spaces only, e.g. "What is 2+2?" becomes "What is 22".
				topic = topic.replaceAll("[^a-zA-Z0-9]", "");
				String q = req.getParameter("QUESTION");
				q = q.replaceAll("[^a-zA-Z0-9 ]", "");
				String a = req.getParameter("ANSWER");
				a = a.replaceAll("[^a-zA-Z0-9 ]", "");
				String w1 = req.getParameter("WRONG1");
				w1 = w1.replaceAll("[^a-zA-Z0-9 ]", "");
				String w2 = req.getParameter("WRONG2");
				w2 = w2.replaceAll("[^a-zA-Z0-9 ]", "");
				String w3 = req.getParameter("WRONG3");
				w3 = w3.replaceAll("[^a-zA-Z0-9 ]", "");
				// t indexes quizlist; the question is stored under that quiz's topic name, because
				// Questions rows are keyed by name.
				int t = Integer.parseInt(topic);  //topicID
				log.debug(topic);
				// Checked after stripping, so a field made only of punctuation counts as empty;
				// the early return also skips writing lastHtmlSent.htm.
				if (q.equals("") || a.equals("") || w1.equals("") || w2.equals("") || w3.equals("")){
					html = Result("Question not added, not all fields were complete. Use your browsers back button to fill in the blanks.", "");
					return html;
				} else {
					Question question = new Question(quizlist.get(t).getTopic(), q, a, w1, w2, w3);
					// The ID string goes to addQuestion only for its log message; the row itself
					// carries the topic name held in the Question.
					if (addQuestion(topic, question)){
						html = Result("Question Added.", topic);
					}else{
						html = Result("Question Not Added.", topic);
					}
				}
			} else if (command.equals("DELETEQUESTION")) {
				String topic = req.getParameter("topic");
				// EditQuiz names each checkbox after its question index, and a browser sends "on"
				// only for checked boxes; "command" and "topic" carry other values, so they are
				// skipped here.
				while(keys.hasMoreElements()){ 
			    	String name = (String)keys.nextElement(); 
			    	String value = req.getParameter(name);
		    		if (value.equals("on")){
		        		// quizlist is not reloaded between these calls, so every index still
		        		// points at the same question for the whole loop.
		        		deleteQuestion(topic, name);
		    		}
				}
				// This message is shown whatever deleteQuestion returned for each box.
				html = Result("Question Deleted.", topic);
			} else if (command.equals("DELETE")) {
				html = Delete();
			} else if (command.equals("DELETESELECTED")) {
				// The Delete page names its checkboxes after topic names, so each parameter name
				// is compared with every loaded topic; the message builds up, e.g. "Result:
				// Deleted Animals. Could not delete Sports. ".
				String message = "Result: ";
				while(keys.hasMoreElements()){ 
			    	String name = (String)keys.nextElement(); 
			    	for (int i = 0; i < quizlist.size(); i++){
			    		if (name.equals(quizlist.get(i).getTopic())){
				    		if (deleteFromDB(quizlist.get(i))){
				    			message = message + "Deleted " + quizlist.get(i).getTopic() + ". ";
				    		} else {
				    			message = message + "Could not delete " + quizlist.get(i).getTopic() + ". ";
				    		}
				    	}
			    	}
				}
				html = Result(message, "");
			} else if (command.equals("ADDQUIZ")) {
				// Emptied first so that the new quiz holds only the single question read below.
				questionlist.clear();
				String topic = req.getParameter("TOPIC");
				// Quiz names keep letters and digits only, with no spaces, e.g. "Sea Life" becomes
				// "SeaLife"; the same value goes into both Topics and Questions.
				topic = topic.replaceAll("[^a-zA-Z0-9]", "");
				
				// The Add form renders a single question set with suffix 1, so these names are
				// QUESTION1, ANSWER1, WRONG11, WRONG21 and WRONG31.
				int i = 1;
				String q = req.getParameter("QUESTION" + i);
				q = q.replaceAll("[^a-zA-Z0-9 ]", "");
				String a = req.getParameter("ANSWER" + i);
				a = a.replaceAll("[^a-zA-Z0-9 ]", "");
				String w1 = req.getParameter("WRONG1" + i);
				w1 = w1.replaceAll("[^a-zA-Z0-9 ]", "");
				String w2 = req.getParameter("WRONG2" + i);
				w2 = w2.replaceAll("[^a-zA-Z0-9 ]", "");
				String w3 = req.getParameter("WRONG3" + i);
				w3 = w3.replaceAll("[^a-zA-Z0-9 ]", "");
				// Any field that is empty after stripping gives an error page and an early return,
				// so nothing is written to the database.
				if (topic.equals("") || q.equals("") || a.equals("")|| w1.equals("") || w2.equals("") || w3.equals("")){
					html = Result("Quiz not added, not all fields were complete. Use your browsers back button to fill in the blanks.", "");
					return html;
				} else {
					Question question = new Question(topic, q, a, w1, w2, w3);
					log.debug("made question");
					questionlist.add(question);
					log.debug("added to list");
					// The topic name is passed for both name arguments of the Quiz.
					Quiz quiz = new Quiz(questionlist, topic, topic);
					
					if ( addToDB(quiz)) {
						html = Result("Quiz Added Successfully. Go to Edit a Quiz to add more questions.", "");
					}else{
						html = Result("Quiz cannot be added.", "");
					}
				}
			} else {
				// Any other command value gets the "Page cannot be found" page.
				html = Error();
			}
		}
		
		// The file name is appended straight onto getLogFilePath(), so that value needs its own
		// trailing separator; a failed write is only logged, and the page is still returned.
		try{
			FileWriter writer = new FileWriter(settings.getLogFilePath() + "lastHtmlSent.htm");
			writer.write(html);
			writer.flush();
			writer.close();
		}catch(Exception e){
			log.error(e.toString());
		}
		return html;
	}

	/**
	 * Returns the document head (doctype, meta tags, stylesheets, inline background style) and the
	 * opening body layout with the Add, Edit and Delete menu links; each caller appends its own
	 * content and closes body and html itself.
	 */
	private String Header(String title, String script){
		String html = "";
		html += "<!DOCTYPE html PUBLIC " +
				"\"-//W3C//DTD XHTML 1.0 Strict//EN\" " +
				"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n" +
				"<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
				"\t<head>\n" +
				"\t\t<title>Quiz Master - " + title + "</title>" +
				"\n\t\t<meta http-equiv=\"content-type\" " +
	            "content=\"text/html; charset=UTF-8\">" +
	            "\n\t\t<meta http-equiv=\"content-language\" " +
	            "content=\"en\">" +
	            "\n\t\t<meta http-equiv=\"content-style-type\" " +
	            "content=\"text/css\">" +
	            "\n\t\t<meta http-equiv=\"imagetoolbar\" " +
	            "content=\"no\">" +
	            "\n\t\t<meta content=\"Sample Studio " +
	            "Ltd\" name=\"author\">" +
	            "\n\t\t<meta content=\"Sample Holdings\" " +
	            "name=\"copyright\">" +
	            "\n\t\t<meta http-equiv=\"pragma\" " +
	            "content=\"no-cache\">" +
	            "\n\t\t<LINK media=\"screen,projection\" " +
	            "href=\"css/grid.css\" type=\"text/css\" " +
	            "rel=\"stylesheet\">" +
	            "\n\t\t\t<LINK media=\"screen,projection\" " +
	            "href=\"css/styles.css\" type=\"text/css\" " +
	            "rel=\"stylesheet\">" +
	            "\n\t\t\t\t<LINK media=\"screen,projection\" " +
	            "href=\"css/content.css\" type=\"text/css\" " +
	            "rel=\"stylesheet\">" +
	            "\n\t\t\t\t\t<LINK media=\"print\" " +
	            "href=\"css/print.css\" type=\"text/css\" " +
	            "rel=\"stylesheet\">" +
	            "\n\t\t\t\t\t\t<LINK href=\"css/styles_a.css\" " +
	            "type=\"text/css\" " +
	            "rel=\"extra-keyword stylesheet\">" +
	            "\n\t\t\t\t\t\t\t<LINK href=\"css/content_a.css\" " +
	            "type=\"text/css\" " +
	            "rel=\"extra-keyword stylesheet\">" +
	            "\n\t\t\t\t\t\t\t\t<LINK href=\"css/styles_b.css\" " +
	            "type=\"text/css\" " +
	            "rel=\"stylesheet\">" +
	            "\n<style type=\"text/css\" media=\"screen,projection\">" +
	            "\n\t\tbody { background: url(Images/Web/bg_body_336699.gif) repeat-y #69c; }" +
	            "\n\t\t#header-visual { background: url(\"Images/Web/preview/aboutx-headervisual.jpg\"); }" +
	            "\n</style>" +
	            "\n\t\t\t\t\t\t\t\t\t<LINK title=\"Sitemap\" " +
	            "href=\"#sitemap\" rel=\"contents\">" +
	            "\n\t\t\t\t\t\t\t\t\t\t<LINK title=\"Copyright\" " +
	            "href=\"#\" rel=\"copyright\">" +
	            "\n\t\t\t\t\t\t\t\t\t\t\t<LINK title=\"Contact\" " +
	            "href=\"#\" rel=\"help\">" +
	            "\n</head>";
	
		html += "<body>\n\t<p class=\"access\"></p>" +
				"\n\t\t\t<div id=\"global-zone\"></div>" +
				"\n\t\t\t<div id=\"global-fill-zone\"></div>" +
				"\n\t\t\t<div id=\"key-visual-zone\"></div>" +
				"\n\t\t\t<div id=\"site-id-zone\"></div>" +
				"\n\t\t\t<div id=\"local-zone\">" +
				"\n\t\t\t\t<div id=\"local-padding\">" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t</div>" +
				"\n\t\t\t<div id=\"prim-nav-zone\">" +
				"\n\t\t\t\t<hr>" +
				"\n\t\t\t\t<p class=\"access\"><A href=\"#sec-nav-zone\"></A></p>" +
				"\n\t\t\t</div>" +
				"\n\t\t\t<div id=\"sec-nav-zone\">" +
				"\n\t\t\t\t<hr>" +
				"\n\t\t\t\t<p class=\"access\"></p>" +
				"\n\t\t\t\t<div id=\"sec-nav-padding\">" +
				"\n\t\t\t\t\t<ul id=\"sec-nav\">" +
				"\n\t\t\t\t\t\t<li>" +
				"\n\t\t\t\t\t\t\t<A href=\"?command=ADD\">Add a Quiz</A>" +
				"\n\t\t\t\t\t\t<li>" +
				"\n\t\t\t\t\t\t\t<A href=\"?command=EDIT\">Edit a Quiz</A>" +
				"\n\t\t\t\t\t\t<li>" +
				"\n\t\t\t\t\t\t\t<A href=\"?command=DELETE\">Delete a Quiz</A>" +
				"\n\t\t\t\t\t\t</li>" +
				"\n\t\t\t\t\t</ul>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t\t<div id=\"sec-nav-footer-placeholder\"></div>" +
				"\n\t\t\t</div>" +
				"\n\t\t\t<div id=\"generic-zone\">" +
				"\n\t\t\t\t<hr>" +
				"\n\t\t\t\t<p class=\"access\"><A href=\"#search-zone\"></A></p>" +
				"\n\t\t\t\t<div id=\"generic-padding\"></div>" +
				"\n\t\t\t</div>" +
				"\n\t\t\t<div id=\"search-zone\">" +
				"\n\t\t\t\t<hr>" +
				"\n\t\t\t\t<p class=\"access\"></p>" +
				"\n\t\t\t\t<div id=\"search-padding\"></div>" +
				"\n\t\t\t</div>";
				// script is appended after the layout blocks only when it is non-empty; every
				// caller here passes "".
				if (script.length() > 0){
					html += script;					
				}
		return html;
	}
	
	/**
	 * With an empty message, shows the welcome text and lists each quiz with its question count,
	 * e.g. "There are currently 2 quizzes available:" then "Animals (5 Questions)"; otherwise
	 * shows only the message in bold.
	 */
	private String HomePage(String message)
	{
		log.debug("START - HomePage");
		String html = Header("Home Page", "");
		// This is a second database load within the same request, because generateHtml has already
		// loaded once.
		GetQuizListFromDB();
		int numberAvailable = quizlist.size();
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">";
		
		if (message.length() <= 0){
		html += "\n\t\t\t\t\t<h1>Welcome to Quiz Manager</h1>" +
				"\n\t\t\t\t\t<h2>Information about Quiz Manager</h2>" +
				"\n\t\t\t\t</div>\n\t\t\t\t<div class=\"summary\">" +
				"\n\t\t\t\t\t<p>This is the web portal for Quiz Master. Use the menu on the left to Add, Delete and Edit available quizzes.</p>" +
				"\n\t\t\t\t</div>\n\t\t\t\t<div class = \"section-separator\"></div>" +
				"<div class=\"overview\">\n\t\t\t\t\t<p>There are currently " + numberAvailable + " quizzes available:</p>";

			for (int i = 0; i < quizlist.size(); i ++){
				html += "\n <br><p>" + quizlist.get(i).getTopic() + " (" + quizlist.get(i).getQuestionsSize() + " Questions)</p>";
			}
		} else {
			html += "<p><strong>" + message + "</strong></p><div class=\"spacer-under-summary\"></div>";
		}
		html += "\n\t\t\t\t</div>" +
				"\n\t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t\t<div id=\"prim-nav-zone\">" +
				"\n\t\t\t<hr />" +
				"\n\t\t\t<div id=\"prim-nav-padding\">" +
				"\n\t\t\t\t<ul id=\"prim-nav\"><li>Home</li></ul>" +
				"\n   \t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t</body>" +
				"\n</html>";
	
		log.debug("END - HomePage");
		return html;
	}
	
	/**
	 * Status page for the outcome of a change; question-level commands pass the quiz ID as topic,
	 * which adds a link back to that quiz's edit page, while quiz-level commands pass "" and get
	 * no link.
	 */
	private String Result(String message, String topic)
	{
		log.debug("START - Result");
		String html = Header("", "");
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">";
				html += "<p><strong>" + message + "</strong></p></div>";
				if (topic.length() > 0){
					// The ID is URL-encoded into the query string, e.g. topic "3" gives
					// Quiz?topic=3&command=EDITSELECTED.
					html += "<div class=\"summary\"><p><strong><a href=\"Quiz?topic=" + URLEncoder.encode(topic, StandardCharsets.UTF_8) + "&command=EDITSELECTED\">Back to edit</a></strong></p></div>";
				}
				
			html += "\n\t\t\t\t</div>" +
					"\n\t\t</div>" +
					"\n\t\t<div id=\"prim-nav-zone\">" +
					"\n\t\t\t<hr />" +
					"\n\t\t\t<div id=\"prim-nav-padding\">" +
					"\n\t\t\t\t<ul id=\"prim-nav\"><li><A href=\"Quiz\">Home</a></li></ul>" +
					"\n   \t\t\t</div>" +
					"\n\t\t</div>" +
					"\n\t</body>" +
					"\n</html>";
	
		log.debug("END - Result");
		return html;
	}
	
	/**
	 * Renders the new-quiz form, whose field names and hidden command are what the ADDQUIZ branch
	 * reads.
	 */
	private String Add()
	{
		log.debug("START - Add");
		String html = Header("Add a quiz", "");
		GetQuizListFromDB();
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">" +
				"\n\t\t\t\t\t<h1>Quiz Manager</h1>" +
				"\n\t\t\t\t\t<h2>Add a Quiz</h2>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t\t<div class=\"summary\">" +
				"\n\t\t\t\t\t<p>Here you can add a quiz to the current database. Only alphanumeric characters are permitted.<br><br></p>" +
				"\n\t\t\t\t\t<p>Please note that as the default quiz size is 5 it is advisable that your quiz has at least 5 questions.<br><br></p>" +
				"<p>To use a custom icon, place the chosen image (png format) inside the folder webapps\\Quiz\\Images with the same name as the topic. For best results use an image that is 50x50 pixels.<br><Br>" +
				"For example, if the Quiz topic name is 'Animals' then the image needs to be called 'Animals.png'.</p>" +
				"\n\t\t\t\t</div>";
				
				html += "<div class=\"spacer-under-summary\"></div><form name=\"addform\"><table>";
				html += "<tr><td style=\"padding: 10px; padding-bottom: 0px\"><b>Quiz Name:</b></td><td style=\"padding: 10px; padding-bottom: 0px\"><input type=\"text\" name=\"TOPIC\" size=\"20\" maxlength=\"20\"></td></tr>";
				
				// Runs once with i = 1; the suffix is appended after the whole base name, which is
				// why ADDQUIZ reads "WRONG1" + 1 as WRONG11.
				for (int i = 1; i <= 1; i++){
					html += "<tr><td style=\"padding: 10px; padding-bottom: 0px\"><b>Question" + i + ":</b>" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"QUESTION" + i + "\" size=\"40\" maxlength=\"35\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Correct Answer:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"ANSWER" + i + "\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Wrong Answer 1:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"WRONG1" + i + "\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Wrong Answer 2:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"WRONG2" + i + "\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Wrong Answer 3:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"WRONG3" + i + "\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>";
				}
				
				// The form has no method or action, so the browser submits it as a GET to the
				// current URL with command=ADDQUIZ.
				html += "<tr><td style=\"padding: 10px; padding-bottom: 0px\"></td></tr><tr><td style=\"padding-left: 10px; padding-bottom: 10px\">" +
				"<input type=\"hidden\" name=\"command\" value=\"ADDQUIZ\">" +
				"<br><input type=\"submit\" value=\"Submit\">" +
				"<input type=\"reset\" value=\"Clear the Form\" /></td></tr></table></form>";
		
				
				html += "\n\t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t\t<div id=\"prim-nav-zone\">" +
				"\n\t\t\t<hr />" +
				"\n\t\t\t<div id=\"prim-nav-padding\">" +
				"\n\t\t\t\t<ul id=\"prim-nav\"><li><A href=\"Quiz\">Home</a></li></ul>" +
				"\n   \t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t</body>" +
				"\n</html>";
	
		log.debug("END - Add");
		return html;
	}
	
	/**
	 * Lists every loaded quiz as a radio button named "topic" whose value is the quiz ID (its
	 * index); submitting sends EDITSELECTED.
	 */
	private String Edit()
	{
		log.debug("START - Edit");
		
		String html = Header("Edit", "");
		GetQuizListFromDB();
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">" +
				"\n\t\t\t\t\t<h1>Quiz Manager</h1>" +
				"\n\t\t\t\t\t<h2>Edit a Quiz</h2>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t\t<div class=\"summary\">" +
				"\n\t\t\t\t\t<p>Here you can edit the questions in an existing quiz.</p>" +
				"\n\t\t\t\t</div>";
				html += "<div class=\"spacer-under-summary\"></div>";
				
				html += "<form name=\"editform\">";
				html += "<table class=\"sample\">";
				
				for (int i = 0; i < quizlist.size(); i++){
					html += "\n <tr><td><input type=\"radio\" name=\"topic\" value=\"" + quizlist.get(i).getID() + "\"></td>" +
					"<td><p>" + quizlist.get(i).getTopic() + "</p></td>" +
					"</tr>";
				}
				html += "<tr><td>" +
				"<input type=\"hidden\" name=\"command\" value=\"EDITSELECTED\">";
				// With no quizzes, only a notice is shown in place of the submit button.
				if (quizlist.size() == 0){
					html += "No quizzes avialable</td></tr></table></form>";
				} else {
					html += "<input type=\"submit\" value=\"Submit\"></td></tr></table></form>";
				}
		
		html += "\n\t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t\t<div id=\"prim-nav-zone\">" +
				"\n\t\t\t<hr />" +
				"\n\t\t\t<div id=\"prim-nav-padding\">" +
				"\n\t\t\t<ul id=\"prim-nav\"><li><A href=\"Quiz\">Home</a></li></ul>" +
				"\n   \t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t</body>" +
				"\n</html>";
		
		log.debug("END - Edit");
		return html;
	}
	
	/**
	 * topic is the quiz ID string from the Edit page; it must parse to a valid index into the list
	 * that was just reloaded. The page has two forms: one deletes the checked questions and one
	 * adds a question, and each carries the ID back in a hidden "topic" field.
	 */
	private String EditQuiz(String topic)
	{
		log.debug("START - Edit Quiz");
		String html = Header("Edit A Quiz", "");
		GetQuizListFromDB();
		int ID = Integer.parseInt(topic);
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">" +
				"\n\t\t\t\t\t<h1>Quiz Manager</h1>" +
				"\n\t\t\t\t\t<h2>Edit a Quiz</h2>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t\t<div class=\"summary\">" +
				"\n\t\t\t\t\t<p>Here you can edit a particular quiz. Only alphanumeric characters allowed.<br><br>" +
				"<b> Chosen quiz: " + quizlist.get(ID).getTopic() + "</b></p>" +
				"\n\t\t\t\t</div>";
				html += "<form name=\"deleteform\">";
				html += "<div class=\"spacer-under-summary\"></div>";
				html += "<table class=\"sample\">";
				
				// Each checkbox is named after its question index i; DELETEQUESTION maps that
				// index back to the question text through quizlist.
				for (int i = 0; i < quizlist.get(ID).getQuestionsSize(); i++){
					html += "\n <tr><td><p>Question: " + quizlist.get(ID).getQuestion(i) + "</p>" +
					"<p>Answer: " + quizlist.get(ID).getAnswer(i) + "</p>" +
					"<p>Wrong Answer 1: " + quizlist.get(ID).getWrongAnswer1(i) + "</p>" +
					"<p>Wrong Answer 2: " + quizlist.get(ID).getWrongAnswer2(i) + "</p>" +
					"<p>Wrong Answer 3: " + quizlist.get(ID).getWrongAnswer3(i) + "</p>" +
					"<td><input type=\"checkbox\" name=\"" + i + "\">" +
					"</tr>";
				}
				html += "</table>";
				// The hidden fields send DELETEQUESTION together with the quiz ID; only the
				// checked boxes add more parameters.
				html += "<input type=\"hidden\" name=\"command\" value=\"DELETEQUESTION\">" +
				"<input type=\"hidden\" name=\"topic\" value=\"" + ID + "\">" +
				"<input type=\"submit\" value=\"Delete Checked\"></form>";
				
				// The unsuffixed names QUESTION, ANSWER and WRONG1 to WRONG3 are the ones the
				// ADDQUESTION branch reads.
				html += "<form name=\"addform\"><table>";
				html += "<tr><td style=\"padding: 10px; padding-bottom: 0px\"><b>Question:</b>" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"QUESTION\" size=\"40\" maxlength=\"35\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Correct Answer:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"ANSWER\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Wrong Answer 1:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"WRONG1\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Wrong Answer 2:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"WRONG2\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>" +
					"<tr><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"Wrong Answer 3:" +
					"</td><td style=\"padding: 10px; padding-bottom: 0px\">" +
					"<input type=\"text\" name=\"WRONG3\" size=\"40\" maxlength=\"40\">" +
					"</td></tr>";
					
					html += "<tr><td style=\"padding: 10px; padding-bottom: 0px\"></td></tr><tr><td style=\"padding-left: 10px; padding-bottom: 10px\">" +
							"<input type=\"hidden\" name=\"command\" value=\"ADDQUESTION\">" +
							"<br><input type=\"hidden\" name=\"topic\" value=\"" + ID + "\">" +
							"<input type=\"submit\" value=\"Add Question\">" +
							"<input type=\"reset\" value=\"Clear the Form\" /></td></tr></table>" +
							"</form>";
				html += "\n\t\t\t</div>" +
								"\n\t\t</div>" +
								"\n\t\t<div id=\"prim-nav-zone\">" +
								"\n\t\t\t<hr />" +
								"\n\t\t\t<div id=\"prim-nav-padding\">" +
								"\n\t\t\t\t<ul id=\"prim-nav\"><li><A href=\"Quiz\">Home</a></li></ul>" +
								"\n   \t\t\t</div>" +
								"\n\t\t</div>" +
								"\n\t</body>" +
								"\n</html>";
		
		log.debug("END - Edit Quiz");
		return html;
	}
	
	/**
	 * Lists every quiz with a checkbox named after its topic name, which the DELETESELECTED branch
	 * matches against the loaded topics.
	 */
	private String Delete()
	{
		log.debug("START - Delete");
		String html = Header("Delete", "");
		GetQuizListFromDB();
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">" +
				"\n\t\t\t\t\t<h1>Quiz Manager</h1>" +
				"\n\t\t\t\t\t<h2>Delete a Quiz</h2>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t\t<div class=\"summary\">" +
				"\n\t\t\t\t\t<p>Here you can delete a quiz from the database.</p>" +
				"\n\t\t\t\t</div>";
				html += "<div class=\"spacer-under-summary\"></div>";
				html += "<form name=\"deleteform\">";
				html += "<table class=\"sample\">";
				
				for (int i = 0; i < quizlist.size(); i++){
					html += "\n <tr><td><input type=\"checkbox\" name=\"" + quizlist.get(i).getTopic() + "\"></td>" +
					"<td><p>" + quizlist.get(i).getTopic() + "</p></td>" +
					"</tr>";
				}
				html += "</table>";
				// With no quizzes, the form has neither a command nor a submit button.
				if (quizlist.size() == 0){
					html += "<p>No quizzes avialable</p>";
				} else {
				html += "<input type=\"hidden\" name=\"command\" value=\"DELETESELECTED\">" +
						"<input type=\"submit\" value=\"Delete Checked\">";
				}
				html += "</form>";
		
		html += "\n\t\t\t</div>" +
				"\n\t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t\t<div id=\"prim-nav-zone\">" +
				"\n\t\t\t<hr />" +
				"\n\t\t\t<div id=\"prim-nav-padding\">" +
				"\n\t\t\t\t<ul id=\"prim-nav\"><li><A href=\"Quiz\">Home</a></li></ul>" +
				"\n   \t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t</body>" +
				"\n</html>";
	
		log.debug("END - Delete");
		return html;
	}

	/**
	 * Fallback page for unrecognised commands; its back link uses the browser history.
	 */
	private String Error()
	{
		log.debug("START - Error");
		String html = Header("Error", "");
		
		html += "\t\t<div id=\"content-zone\">" +
				"\n\t\t\t<hr>" +
				"\n\t\t\t<div id=\"content-padding\"><a id=\"topofpage\"></a>" +
				"\n\t\t\t\t<div class=\"headline\">" +
				"\n\t\t\t\t\t<h1>Error!</h1>" +
				"\n\t\t\t\t\t<h2>Page cannot be found</h2>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t\t<div class=\"summary\">" +
				"\n\t\t\t\t\t<p>Sorry, there seems to be a problem. Go <a href=\"javascript:history.back()\">back</a> to the previous page.</p>" +
				"\n\t\t\t\t</div>" +
				"\n\t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t\t<div id=\"prim-nav-zone\">" +
				"\n\t\t\t<hr />" +
				"\n\t\t\t<div id=\"prim-nav-padding\">" +
				"\n\t\t\t\t<ul id=\"prim-nav\"><li><A href=\"Quiz\">Home</a></li></ul>" +
				"\n   \t\t\t</div>" +
				"\n\t\t</div>" +
				"\n\t</body>" +
				"\n</html>";
	
		log.debug("END - Error");
		return html;
	}
	
	/**
	 * Clears quizlist, reads every Topics row and, for each one, queries its Questions rows to
	 * build a Quiz. Any exception is logged, and quizlist keeps only the quizzes built before it;
	 * the connection is closed in every case.
	 */
	private void GetQuizListFromDB()
	{
		log.debug("START - loadDB");
		String topicQuery;
		String questionQuery;
		int i = 0;

			try {
				quizlist.clear();
				conn = getAccessDBConnection(filename);
				topicQuery = "SELECT * FROM Topics";
	            Statement st = conn.createStatement();
	            ResultSet rs = st.executeQuery(topicQuery);
	            String topic;
	        
	            while (rs.next()) {
	                topic = rs.getString("Topic");
	                // Questions are matched to a topic by the text in the Topic column.
	                questionQuery = "SELECT * FROM Questions WHERE Topic = '" + topic + "'";
	                Statement st2 = conn.createStatement();
	                ResultSet rs2 = st2.executeQuery(questionQuery);
	                String question, correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3;
	                log.info(topic);
	                // A new list per topic keeps one quiz's questions apart from the next quiz's.
	                questionlist = new ArrayList<Question>();
	                while (rs2.next()){
	                	question = rs2.getString("Question");
		                correctAnswer = rs2.getString("CorrectAnswer");
		                wrongAnswer1 = rs2.getString("WrongAnswer1");
		                wrongAnswer2 = rs2.getString("WrongAnswer2");
		                wrongAnswer3 = rs2.getString("WrongAnswer3");
		                q = new Question(topic, question, correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3);
		                questionlist.add(q);
	                }                              
	                currentQuiz = new Quiz(questionlist, topic, topic);
	                // The ID equals the list position: the first topic read gets 0, the second
	                // gets 1, and so on, which is what the forms send back as "topic".
	                currentQuiz.setID(i);
	                log.debug("Questions available: " + Integer.toString(currentQuiz.getQuestionsSize()));
	                quizlist.add(currentQuiz);
	                i++;
	            }
			} catch ( Exception ex ) {
				log.error("ERROR: " + ex.toString());
			} finally {
				closeAccessDBConnection();
			}
				
		log.debug("END - LoadDB");
	}
	
	/**
	 * Inserts one Questions row per question and then the Topics row, using positional VALUES, so
	 * the column order has to be topic, question, correct answer, then the three wrong answers.
	 * Returns false on any SQLException and true otherwise.
	 */
	private boolean addToDB(Quiz q)
	{
		log.debug("START - add DB");
		String sql = "INSERT INTO Topics VALUES ('" + q.getTopic() + "')";
		String sql2 = null;
		log.debug("Query: " + sql);
			try {
				conn = getAccessDBConnection(filename);
			    Statement st = conn.createStatement();
			    for (int i = 0; i < q.getQuestionsSize(); i++){
		                sql2 = "INSERT INTO Questions VALUES ('" + q.getTopic() + "', '" + q.getQuestion(i) + "'," +
		                		"'" + q.getAnswer(i) + "','" + q.getWrongAnswer1(i) + "','" + q.getWrongAnswer2(i) +
		                		"','" + q.getWrongAnswer3(i) + "')";
		                st.executeUpdate(sql2);
	                }  
	            // The Topics row is inserted only after every question insert has succeeded.
	            st.executeUpdate(sql);
			} catch ( SQLException ex ) {
				log.error("ERROR: " + ex.toString());
				log.debug("Query: " + sql2);
				log.debug("END - add DB");
				return false;
			} finally {
				closeAccessDBConnection();
			}
		log.debug("Query: " + sql2);
		log.debug("END - add DB");
		return true;
	}
	
	/**
	 * Removes the quiz's Questions rows first and then its Topics row, both matched by topic name;
	 * returns false if either statement throws.
	 */
	private boolean deleteFromDB(Quiz q)
	{
		log.debug("START - deletequiz from  DB");
		String sql = "DELETE FROM Questions WHERE Topic = '" + q.getTopic() + "'";
		String sql2 = "DELETE FROM Topics WHERE Topic = '" + q.getTopic() + "'";
			try {
				conn = getAccessDBConnection(filename);
				Statement st = conn.createStatement();
				st.executeUpdate(sql);
				st.executeUpdate(sql2);
			} catch ( SQLException ex ) {
				log.error("ERROR: " + ex.toString());
				log.debug("Query Error: " + sql2);
				log.debug("END - delete from DB");
				return false;
			} finally {
				closeAccessDBConnection();
			}
			log.debug("END - delete quiz from DB");
			return true;
	}

	/**
	 * Both IDs are index strings: QuizID selects the quiz and QuestionID selects the question
	 * within it. The delete matches on topic name and question text, so every row of that topic
	 * with the same text is removed, e.g. two copies of "What is 22" both go.
	 */
	private boolean deleteQuestion(String QuizID, String QuestionID)
	{
		log.debug("START - delete question from  DB");
		int ID = Integer.parseInt(QuizID);
		int qID = Integer.parseInt(QuestionID);
		String sql = "DELETE FROM Questions WHERE Topic = ? AND Question = ?";
			try {
				conn = getAccessDBConnection(filename);
				PreparedStatement st = conn.prepareStatement(sql);
				st.setString(1, quizlist.get(ID).getTopic());
				st.setString(2, quizlist.get(ID).getQuestion(qID));
				st.executeUpdate();
			} catch ( SQLException ex ) {
				log.error("ERROR: " + ex.toString());
				log.debug("Query Error: " + sql);
				log.debug("END - delete from DB");
				return false;
			} finally {
				closeAccessDBConnection();
			}
			log.debug("Deleted question " + QuestionID +" from quiz " + quizlist.get(ID).getTopic());
			log.debug("END - delete question from DB");
			return true;
	}
	
	/**
	 * Inserts a single Questions row under the topic name stored in q; QuizID is only used to name
	 * the quiz in the log after the insert.
	 */
	private boolean addQuestion(String QuizID, Question q)
	{
		log.debug("START - add question to  DB");
		int i = Integer.parseInt(QuizID);
		String sql = "INSERT INTO Questions VALUES ('" + q.getTopic() + "', '" + q.getQuestion() + "'," +
				"'" + q.getCorrectAnswer() + "','" + q.getWrongAnswer1() + "','" + q.getWrongAnswer2() +
				"','" + q.getWrongAnswer3() + "')";
			try {
				conn = getAccessDBConnection(filename);
				Statement st = conn.createStatement();
				st.executeUpdate(sql);
			} catch ( SQLException ex ) {
				log.error("ERROR: " + ex.toString());
				log.debug("Query Error: " + sql);
				log.debug("END - delete from DB");
				return false;
			} finally {
				closeAccessDBConnection();
			}
			log.debug("Added question to quiz " + quizlist.get(i).getTopic());
			log.debug("END - delete question from DB");
			return true;
	}
	
	/**
	 * Loads the JDBC-ODBC bridge driver by class name; a load failure is only logged, and the
	 * connection is still attempted with an empty user and password.
	 */
	private Connection getAccessDBConnection(String filename)
			throws SQLException {
			try {
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			} catch (Exception ex) {
				log.error("ERROR: " + ex.toString());
			}
			String databaseURL = accessDBURLPrefix + filename + accessDBURLSuffix;
			return DriverManager.getConnection(databaseURL, "", "");
		}

	/**
	 * Closes conn if it is open and always resets it to null, so a later method call starts
	 * without a connection.
	 */
	private void closeAccessDBConnection()
	{
		try {
			if (conn != null) conn.close();
		} catch ( SQLException ex ) {
			log.error("ERROR: " + ex.toString());
		}
		conn = null;
	}
}
