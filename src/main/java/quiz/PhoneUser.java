/*
 * Runs one phone's quiz session as a small state machine driven by the command parameter,
 * answering each request with a screen from the phone-screen generator classes. The constructor
 * derives page and image URLs from Settings and loads every topic and its questions from the
 * database into quizlist. generateXml dispatches to the splash, main menu, settings, question,
 * answer and final-score screens, and each screen's commands name the next request. The Player
 * object carries score, attempt count, topic index and question order between requests. The first
 * flag makes the order get shuffled only when a topic is entered from the menu.
 */
package quiz;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import phonescreengenerator.IppImage;
import phonescreengenerator.ListOption;
import phonescreengenerator.commands.CommandType;
import phonescreengenerator.commands.IppCommand;
import phonescreengenerator.hiddens.HiddenType;
import phonescreengenerator.hiddens.IppHidden;
import phonescreengenerator.items.ImageLayoutType;
import phonescreengenerator.items.IppImageItem;
import phonescreengenerator.items.IppStringItem;
import phonescreengenerator.items.IppTextField;
import phonescreengenerator.items.TextConstraintType;
import phonescreengenerator.items.TextDefaultType;
import phonescreengenerator.screens.IppForm;
import phonescreengenerator.screens.IppList;
import phonescreengenerator.screens.ListType;

import quiz.logging.Log;

public class PhoneUser {
	
	/**
	 * Command of the current request; generateXml reads it to pick the screen.
	 */
	private String command;
	/**
	 * Every screen submits to this URL, built from the server's local address and listen port.
	 */
	private String url;
    private String path;
    private String filename;
    private String debug;
    private String imageUrl;
    private Log log;
    
	/**
	 * The position of a quiz in this list is the number used in QUIZn commands and stored with
	 * player.setID.
	 */
	private ArrayList<Quiz> quizlist = new ArrayList<Quiz>(); //List of active quizes
	private ArrayList<Question> questionlist = null; 
	/**
	 * Scratch values filled while topics are loaded in getQuizList.
	 */
	private Quiz quiz = null;
	private Question q = null; //current question
	private Player player = null;
	/**
	 * Set by MainMenu and cleared after the first question of a topic, so only the first QUIZn
	 * after the menu shuffles the questions and later ones keep that order.
	 */
	private boolean first = false;
	
	String separator = null;
	
	private Settings settings;
	
	private static final String accessDBURLPrefix = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
	private static final String accessDBURLSuffix = ";DriverID=22;READONLY=false}";
	
	/**
	 * Open only during getQuizList; closed and reset to null in its finally block.
	 */
	private Connection conn = null;
	
	public PhoneUser(Settings s) {
		
		settings = s;
		
		String thisMachine = settings.getLocalIPAddress();
        int listenPort = settings.getListenPort();
	
        // Depends on Main having set the local address and port before construction; otherwise the
        // URL carries null or -1.
        this.url = "http://" + thisMachine + ":" + listenPort + "/Quiz/Quiz";
        this.imageUrl = "http://" + thisMachine + ":" + listenPort + "/Quiz/Images/";
                        
        this.path = settings.getProgramFolderPath();
        this.separator = System.getProperty("file.separator");
        // The database is read from Database under the program folder, images from Images, and
        // debug output goes to Debug.
        this.filename = this.path + separator + "Database" + separator + "Quiz.mdb";
        this.debug = this.path + separator + "Debug";
                
        this.player = new Player(5);
        
        // mkdir creates only the last directory, so the program folder must already exist.
        File dir = new File(this.debug);
    	if (!dir.isDirectory()) {
			dir.mkdir();
		}
        	    
        this.log = Log.getInstance("PhoneUser");
        
        // Loading happens per instance, so each new session re-reads every topic from the
        // database.
        getQuizList();
	}
	
	/**
     * Generates XML response based on input from phone
     */
    @SuppressWarnings("unchecked")
	public String generateXml(HttpServletRequest req) {
    	
    	log.debug("=============New Request=============");
        
        String xml = "";
        
        command = req.getParameter("command");
        
        try {
	        // Every request parameter is logged at debug level to trace what the phone sent.
	        Enumeration keys = req.getParameterNames();
	        while(keys.hasMoreElements())
	          {
	            String name = (String)keys.nextElement();
	            String value = req.getParameter(name);
	       		log.debug("Name: " + name + ", Value: " + value);
	          }
        } catch (Exception e) {
        	log.debug(e.getStackTrace().toString());
        }
        
        // Without a command the splash screen is sent, and its OK command leads to MAINMENU.
        if (command == null) {
        	xml = Splash();
        } else if (command.equals("MAINMENU")) {
    		xml = MainMenu();
    	} else if (command.equals("FINISH")) {
    		xml = Finish();
    	} else if (command.startsWith("ANSWER")) {
    		// The last character is the option number from QuizQuestion; ANSWER1 always labels the
    		// correct answer, so only '1' scores.
    		xml = QuizAnswer(command.charAt(command.length()-1));
    	} else if (command.startsWith("TOOSMALL")) {
    		
    		// TOOSMALL commands look like TOOSMALL 3, where the second token is the topic's
    		// question count; a missing token makes parseInt throw, and 0 then shows as Error.
    		int idx = 0;
    		String[] words = new String[500];
    		StringTokenizer st = new StringTokenizer(command);
    		int i = 0;
    		
    		try {
    			while (st.hasMoreTokens()) {
    				words[idx] = st.nextToken();
    				idx++;
    			}
    			i = Integer.parseInt(words[1]);
    		} catch (java.lang.NumberFormatException e) {
    			this.log.error("Execption in tokenizer counting questions");
    			i = 0;
    		}
    		xml = TooSmall(i);
    	} else if (command.equals("SETTINGS")){
    		xml = Settings();
    	} else if (command.equals("SAVESETTINGS")){
    		
    		// Only 1 to 25 is accepted; text that fails to parse throws and goes back to the
    		// settings screen, just like an out-of-range value.
    		String val = req.getParameter("TOTALQS");
    		try{
    			int qs = Integer.parseInt(val);
    			this.log.debug(val);
    			if (qs<1 || qs>25 || val.equals("") || val == null) {
    				xml = ConfirmQNumChange(false);
    			} else {
    				player.setQTotal(qs);
    				xml = ConfirmQNumChange(true);
    			}
    		} catch (Exception e) {
				xml = ConfirmQNumChange(false);
				this.log.debug(e.getMessage());
			}
    	} else {
    		// Compares the command with QUIZ plus each index; a command that matches nothing
    		// leaves xml empty.
    		for (int i = 0; i < quizlist.size(); i++) { //Search quizes to find
    			if (command.equals("QUIZ" + i)) {
    				// Shuffles once per topic entry; if shuffling fails the main menu is shown
    				// again, which sets first once more.
    				if (first) {
    					if (!randomiseQs(i)) {
    						xml = MainMenu();
    						break;
    					}
        				first = false;
        			}
    				// Topic and index are stored with each question so that the next command from
    				// QuizAnswer returns here.
    				player.setTopic(quizlist.get(i).getTopic());
    				player.setID(i);
    				xml = QuizQuestion();
    			}
    		}
    	}
    	    	
    	// Each response overwrites lastSentPage.xml in the log folder; a write failure is logged
    	// and the page is still returned.
    	File xmlFile = new File(this.settings.getLogFilePath() + "lastSentPage.xml");
    	try {
    		FileWriter writer = new FileWriter(xmlFile);
    		writer.write(xml);
    		writer.flush();
    		writer.close();
    	} catch (Exception e) {
    		this.log.error(e.toString());
    	}
       
        return xml;
    }
    
    /**
     * Main Menu asking user to choose a quiz topic
     * @return The XML form
     */
    private String MainMenu() {
    	
    	this.log.debug("START - Main Menu");
    	
    	IppList list = IppList.Implicit("Welcome - Choose a topic:", url);
    	list.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
    	
    	// The image falls back to question.png when no PNG named after the topic exists under
    	// Images.
    	for (int i = 0; i < quizlist.size(); i++) {
    		IppImage image;
    		File file = new File(this.path + separator + "Images" + separator + quizlist.get(i).getImageName() + ".png");
    		if (file.exists()) {
    			image = new IppImage(this.imageUrl + quizlist.get(i).getImageName() + ".png", true);
    		} else {
    			image = new IppImage(this.imageUrl + "question.png", true);
    		}
    		// Topics with fewer questions than the player's total lead to TOOSMALL with their
    		// size; for example, 3 questions against a total of 5 gives TOOSMALL 3.
    		if (quizlist.get(i).getQuestionsSize() < player.getQTotal()){
    			//Quiz not large enough
    			list.addOption(ListOption.Option("command", "TOOSMALL " + quizlist.get(i).getQuestionsSize(), 
    						quizlist.get(i).getTopic(), image));
    		} else {
    			//Quiz large enough
    			list.addOption(ListOption.Option("command", "QUIZ" + i, 
    						quizlist.get(i).getTopic(), image));
    		}
    	}

    	list.addOption(ListOption.Option("command", "SETTINGS", "Settings", new IppImage(this.imageUrl + "settings.gif", true)));

    	// Entering any topic from this menu reshuffles its questions.
    	first = true;
    	
    	this.log.debug("END - Main Menu");
    	
    	return list.getXML();
    }
    
    /**
     * @see MainMenu
     * @return MainMenu();
     */
    public String GenerateMain() {		    	
    	return MainMenu();
    }

    /**
     * For each quiz display a question and four multiple choice answers
     * @return XML form
     */
    private String QuizQuestion() {
    	
    	this.log.debug("START - QuizQuestion");
        
    	// Attempts so far index the shuffled order: after two answers the third shuffled question
    	// is shown, numbered Q3.
    	int Qnum = player.getAttempts();    
		int Q = player.getQOrder(Qnum);
    	    
    	String question = "Q" + (Qnum + 1) + "." + quizlist.get(player.getID()).getQuestion(Q); 
    	
    	IppList list = IppList.Implicit(question, url);
    	list.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
    	
    	String answer1 = quizlist.get(player.getID()).getAnswer(Q);
    	String answer2 = quizlist.get(player.getID()).getWrongAnswer1(Q);
    	String answer3 = quizlist.get(player.getID()).getWrongAnswer2(Q);
    	String answer4 = quizlist.get(player.getID()).getWrongAnswer3(Q);
    	
    	// Options are listed in the order the numbers are drawn, but each keeps its own number in
    	// ANSWERn, so the display order varies while ANSWER1 stays the correct one.
    	RandomNumber num = new RandomNumber(4);
    	String answer = null;
    	
    	while (num.hasMore()) {
    		
    		int rand = num.getNextRandom();
    		String i = Integer.toString(rand);
    		
    		switch (rand) {
    		case 1:
    			answer = answer1;
    			break;
    		case 2:
    			answer = answer2;
    			break;
    		case 3:
    			answer = answer3;
    			break;
    		case 4:
    			answer = answer4;
    			break;
    		}
    		list.addOption(ListOption.Option("command", "ANSWER" + i, answer, new IppImage(this.imageUrl + "bullet.png", true)));
    	}
    	
    	this.log.debug("END - QuizQuestion");
    	
    	return list.getXML();
    }
    
    /**
     * Check if answer is correct increment appropriateScore
     * @param answer pushed from phone
     * @return xml form
     */
    private String QuizAnswer(char answer) {
    	
    	this.log.debug("START - Answer");
    	
    	String result = null;
    	
    	if (answer == '1') {
    		result = "Correct!";
    		player.incrementScore();
    	} else {
    		result = "Wrong!";
    	}
    	
    	IppForm form = new IppForm(result, url);
    	
    	// The correct answer is looked up before incrementAttempts, while attempts still points at
    	// the question just answered.
    	if (answer != '1') {
    		//Wrong answer, show correct answer
    		form.addItem(IppImageItem.ImageItem(new IppImage(this.imageUrl + "wrong.png", true), "", "", ImageLayoutType.CENTER));
    		form.addItem(IppStringItem.StringItem("Correct Answer:", quizlist.get(player.getID()).getAnswer(player.getQOrder(player.getAttempts()))));
    	} else {
    		form.addItem(IppImageItem.ImageItem(new IppImage(this.imageUrl + "correct.png", true), "", "", ImageLayoutType.CENTER));
    	}

    	player.incrementAttempts();
    	
    	form.addItem(IppStringItem.StringItem("Score:", player.getScore() + " out of " + player.getAttempts()));

    	String next = null;
    	String nextTitle = null;
    	
    	// With a total of 5, the fifth answer raises attempts to 5 and the next command becomes
    	// FINISH; otherwise it is QUIZ plus the current topic index.
    	if (player.getAttempts() == player.getQTotal()) {
    		next = "FINISH";
    		nextTitle = "Final Score";
    	} else {
    		next = "QUIZ" + player.getID();
    		nextTitle = "Next Question";
    	}
    	
    	form.addCommand(IppCommand.Update(nextTitle, "command", next));
    	form.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
    	
    	this.log.debug("END - Answer");
    	
    	return form.getXML();
    }
    
    /**
     * Final score and level
     * @return xml form
     */
    private String Finish() {
    	
    	this.log.debug("START - Finish");
    	
    	String level = null;
    	
    	this.log.debug("Score: " + Integer.toString(player.getScore()) + 
				"Total: " + Integer.toString(player.getQTotal()) +
				"Half: " + Integer.toString(player.getQTotal()/2));
    	
    	// The branches cover every score: for a total of 4, a score of 2 is half marks; for a
    	// total of 5, 2 (the floor of half) reads less than half and 3 reads more than half.
    	if (player.getScore() == player.getQTotal()) { //full marks
    		level = "Well done, full marks!";
    		
    	} else if (player.getScore() == 0) { //zero
    		level = "None correct, try again!";
    		
    	} else if (((player.getQTotal()%2) == 0) && (player.getScore() == (player.getQTotal()/2))) { //half even
    		level = "Half marks, good try";
    		
    	} else if (((player.getQTotal()%2) != 0) && (player.getScore() == (player.getQTotal()/2))) { //half odd
    		level = "Less than half, try again";
    		
    	} else if (player.getScore() > (player.getQTotal()/2)) { //more than half
    		level = "More than half, well done";
    		
    	} else if (player.getScore() < (player.getQTotal()/2)) { //less than half
    		level = "Less than half, try again";
    		
    	}
    	
    	IppForm form = new IppForm("Final Score", url);
    	form.addItem(IppStringItem.StringItem("Score:", Integer.toString(player.getScore()) + " out of " + Integer.toString(player.getAttempts())));
    	form.addItem(IppStringItem.StringItem("Level:", level));
    	form.addCommand(IppCommand.Update("Choose another topic", "command", "MAINMENU"));
    	form.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
    	    	
    	// Reset after the form text is built, so the screen shows the finished score and the next
    	// topic starts from zero.
    	player.setAttempts(0);
    	player.setScore(0);
    	
    	this.log.debug("END - Finish");
    	
    	return form.getXML();
    }
    
    /**
     * Boot up screen
     * @return Form
     */
    private String Splash() {
    	
    	this.log.debug("START - Splash");
    	
    	IppForm form = new IppForm("", url);
    	form.addItem(new IppStringItem("Version " + this.settings.getVersion(), "Welcome to QuizMaster"));
    	form.addItem(new IppStringItem("", "Good Luck!"));
    	form.addItem(new IppImageItem(new IppImage(this.imageUrl + "splash.png", true)));
    	form.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
    	
    	form.addCommand(IppCommand.Update("OK", "command", "MAINMENU"));
    	
    	this.log.debug("END - Splash");
    	
    	return form.getXML();
    }
    
    /**
     * A count of 0 means the size could not be parsed and is shown as Error.
     */
    private String  TooSmall(int i) {
    	
    	this.log.debug("START - TooSmall");
    	
    	IppForm form = new IppForm("Quiz too small", url);
    	String s = null;
    	if (i != 0) {s = Integer.toString(i);}
    	else s = "Error";
    	form.addItem(new IppStringItem("Error:", "Topic does not have"));
    	form.addItem(new IppStringItem("", this.player.getQTotal()+" questions."));
    	form.addItem(new IppStringItem("Total Qs:", s));
    	form.addHidden(IppHidden.PhoneNumberHidden("phonenumber"));
    	form.addCommand(IppCommand.Update("OK", "command", "MAINMENU"));
    	
    	this.log.debug("END - TooSmall");
    	
    	return form.getXML();
    }
    
    private String Settings() {
    	
    	// The numeric field starts at the current total and is sent as TOTALQS together with
    	// SAVESETTINGS.
    	IppForm form = new IppForm("Enter Total Questions (1-25)", url);
        form.addHidden(new IppHidden(HiddenType.PHONENUMBER, "phonenumber"));
        form.addItem(new IppTextField(2, TextConstraintType.NUMERIC, 
            false, false, TextDefaultType.TEXT, "TOTALQS", 
            "Total Qs:", String.valueOf(player.getQTotal())));
        form.addCommand(new IppCommand(CommandType.SELECT, "Save", "command", "SAVESETTINGS"));
    	form.addCommand(new IppCommand(CommandType.SELECT, "Back", "command", "MAINMENU"));
    	
    	return form.getXML();
    	
    }
    
    private String ConfirmQNumChange(boolean valid){
    	String message;
    	
    	String next;
    	// Built after any setQTotal call, so the message reports the new total.
    	String changed = "Total Questions Changed to "+this.player.getQTotal();
    	String error = "Error: Please enter a number 1 - 25";
    	
    	// Valid input returns to the main menu; invalid input goes back to the settings form.
    	if (valid) {
    		message = changed;
    		next = "MAINMENU";
    	} else {
    		message = error;
    		next = "SETTINGS";
    	}
    	
    	IppList list = new IppList(ListType.IMPLICIT, message, url);
        list.addHidden(new IppHidden(HiddenType.PHONENUMBER, "phonenumber"));

        list.addOption(ListOption.Option("command", next, "OK"));
        
        return list.getXML();
    }
    
    /**
     * Gets the list of quizes from the database
     */
    private void getQuizList() {
    	
    	this.log.debug("START - GetQuizList");
    	
    	try {
    		
    		conn = getAccessDBConnection(filename);
    		
    		// Each topic row leads to a second, parameterised query for its questions, so one Quiz
    		// holds the questions of one topic.
    		String topicQuery = "SELECT * FROM Topics";
    		Statement st = conn.createStatement();
    		ResultSet rs = st.executeQuery(topicQuery);
    		
    		while (rs.next()) { //for each topic
    			
    			String topic = rs.getString("Topic");
    			
    			String questionQuery = "SELECT * FROM Questions WHERE Topic = ?";
    			PreparedStatement st2 = conn.prepareStatement(questionQuery);
    			st2.setString(1, topic);
    			ResultSet rs2 = st2.executeQuery();
    			
    			// A new list for each topic, so quizzes do not share questions.
    			questionlist = new ArrayList<Question>();
    			    			
    			while (rs2.next()) { //for each question
    				
    				String question = rs2.getString("Question");
    				String correctAnswer = rs2.getString("CorrectAnswer");
    				String wrongAnswer1 = rs2.getString("WrongAnswer1");
    				String wrongAnswer2 = rs2.getString("WrongAnswer2");
    				String wrongAnswer3 = rs2.getString("WrongAnswer3");
    				
    				q = new Question(topic, question, correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3);
    				questionlist.add(q);
    				
    			}
    			
    			st2.close();
    			// The topic string is passed for both of the last two arguments.
    			quiz = new Quiz(questionlist, topic, topic);
    			this.log.debug("Questions available: " + Integer.toString(quiz.getQuestionsSize()));
    			quizlist.add(quiz);
    		}
    		
    	} catch (Exception e) {
    		this.log.error("ERROR: " + e.toString());
    	} finally {
    		// Runs whether loading succeeded or not.
    		try {
    			if (conn != null) conn.close();
    		} catch (SQLException e) {
    			this.log.error("ERROR: " + e.toString());
    		}
    		conn = null;
    	}
    	
    	this.log.debug("END - GetQuizlist");
    	
    }

    /**
     * Randomise question order for the player
     * @param quizIndex index in quiz list
     */
    public boolean randomiseQs(int quizIndex) {
    	
    	this.log.debug("START - RANDOMISE");
    	
    	// Draws range over the topic's full question count, while only the player's total is
    	// drawn.
    	final int totalQs = quizlist.get(quizIndex).getQuestionsSize();
 
    	// How many questions can the quiz support
    	RandomNumber num = new RandomNumber(totalQs);
    	
    	try {
    		// A RuntimeException here or during the draws returns false, so the caller shows the
    		// menu again.
    		player.initArray(player.getQTotal());
    	} catch (RuntimeException e) {
    		this.log.error("ERROR: " + e.toString());
    		this.log.debug("ENDnFAIL- RANDOMISE1");
    		return false;
    	}
    	
    	// Randomise using the num object until we meet our count
    	try {
	    	for (int j=0; j < player.getQTotal(); j++) {
	
	    		// Subtracting one turns each draw into a zero-based question index; for example, a
	    		// draw of 3 selects index 2.
	    		int rand = num.getNextRandom() - 1;
	    		player.setQOrder(j, rand);
	    	}
    	} catch (RuntimeException e) {
    		this.log.error("ERROR: " + e.toString());
    		this.log.debug("ENDnFAIL- RANDOMISE2");
    		return false;
    	}
    	
   		this.log.debug("END- RANDOMISE");
   		return true;
    }
    
    /**
     * Connects to the database file
     * @param fileName database file
     * @return connection to the file
     * @throws SQLException
     */
    public static Connection getAccessDBConnection(String fileName)
    throws SQLException
    {
        try {
            // A failure to load the driver class is ignored; DriverManager then reports the
            // missing driver as an SQLException.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch (Exception ex) {}
        // The file path sits between the fixed prefix and suffix, and the connection uses an empty
        // user name and password.
        String databaseURL = accessDBURLPrefix + fileName +
        accessDBURLSuffix;
        return DriverManager.getConnection(databaseURL, "", "");
    }
    
    /**
     * Push contents to all active phones
     * @param id	the push context id
     * @param ext	the extension of the originating phone
     * @param settings	the settings
     * @return	an empty string
     */
    public static String PushBroadcast(String id, String ext, Settings settings) {
		
		String xml = "";
		
		return xml;
	}

}
