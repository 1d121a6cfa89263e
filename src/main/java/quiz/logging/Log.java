package quiz.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
* @see <p>This class is used to write off important status information to an alternate
	* file for quick debugging in the event of an error.</p></br>
	* @see <p>The default debug level is 0 (log all entries).</p>
	*/
public class Log {

	private int thisLogLevel = 0;
	/**
	 * This is static, so setMaxFileSize on any logger changes the limit for all of them. 5242880
	 * is 5 × 1024 × 1024.
	 */
	private static int MAX_FILE_SIZE = 5242880; // 5 MB
	private File file = null;
	private String thisName = "";
	private static Log root = null;
	/**
	 * Caches one Log per name, so repeated getInstance calls share an instance.
	 */
	private static Hashtable<String, Log> loggers = new Hashtable<String, Log>();
	/*LOGGING SCHEMA:
	 * - Level 0 = All Messages logged
	 * - Level 1 = Debug and higher logged
	 * - Level 2 = Info and higher logged
	 * - Level 3 = Errors, Warnings and Fatal logged
	 * - Level 4 = Errors and Fatal logged
	 * - Level 5 = Only Fatals are logged (program is non-functioning)!
	 */
	
	public Log(String name) {
		thisName = name;
	}
	
	public static void setRoot(Log root) {
		Log.root = root;
	}

	//Method to manually set the output file
	public void setOutput(File file) {
		this.file = file;
	}

	//Method to manually set the log level
	public void setLevel(int logLevel) {
		thisLogLevel = logLevel;
	}
	
	//Method to manually set the maximum file size in bytes
	public void setMaxFileSize(int bytes) {
		MAX_FILE_SIZE = bytes;
	}
	
	public static Log getRoot() {
		// A root created here has no output file. Give it one with setOutput before logging
		// through any logger that lacks its own.
		if (root == null) root = new Log("root");
		return root;
	}
	
	public static Log getInstance(String name) {
		if (loggers.containsKey(name)) return loggers.get(name);
		else {
			Log newLog = new Log(name);
			// Level and output are copied from root when the logger is first created, so later
			// changes to root do not reach it.
			newLog.setLevel(getRoot().getLevel());
			newLog.setOutput(getRoot().getOutput());
			loggers.put(name, newLog);
			return newLog;
		}
	}
	
	  /**
	   * Method to log a WARNING message
	   * @param message String message to log
	   */
	public void warn(String message) {
		boolean output = false;
		// A higher level means fewer messages; for example, level 3 passes WARN, ERROR and FATAL
		// but not INFO.
		if (thisLogLevel <= 3) output = true;
		log("WARN", message, output);
	}
	
		/**
		 * Method to log an ERROR message
		 * @param message String message to log
		 */
	public void error(String message) {
		boolean output = false;
		if (thisLogLevel <= 4) output = true;
		log("ERROR", message, output);
	}

		/**
		 * Method to log a FATAL error (this should be used to signify that the program
		 * must close now).
		 * @param message String message to log
		 */
	public void fatal(String message) {
		boolean output = false;
		if (thisLogLevel <= 5) output = true;
		log("FATAL", message, output);
	}

	/**
	 * Method to log an INFO message.
	 * This level of logging is primarily useful for specifying state changes,
	 * enquiries and callbacks.
	 * @param message String message to log
	 */
	public void info(String message) {
		boolean output = false;
		if (thisLogLevel <= 2) output = true;
		log("INFO", message, output);
	}

	/**
	 * Method to log a DEBUG message.
	 * This level should only be used in exceptional circumstances as it will
	 * slow the program down when dealing with volume log files. It is useful if
	 * actual numerical values need to be logged. 
	 * @param message String message to log
	 */
	public void debug(String message) {
		boolean output = false;
		if (thisLogLevel <= 1) output = true;
		log("DEBUG", message, output);
	}

	private void log(String level, String message, boolean output) {
		// output is false when the message's level is below this logger's level
		if (!output) return;
		try {
			Calendar cal = new GregorianCalendar();
			String ln = "[" + level + "][" + cal.getTime() + "][" + thisName + "] > " + message;
			PrintWriter outFile = null;
			File logFile = null;
			// Falls back to the root field directly. If root is unset or has no output, the
			// NullPointerException is caught below and printed.
			if (file == null) logFile = Log.root.getOutput();
			else logFile = file;
			// Rotation renames the file to its path plus "_" and the time in HH-mm_dd-MM-yy
			// format, followed by a space and ".txt". Then it deletes anything left at the
			// original path, so createNewFile starts an empty file.
			if (logFile.length() > MAX_FILE_SIZE) {
				SimpleDateFormat time = new SimpleDateFormat("HH-mm_dd-MM-yy ");
				String tm = time.format(cal.getTime());
				logFile.renameTo(new File(logFile.getAbsolutePath() + "_" + tm + ".txt"));
				logFile = new File(logFile.getAbsolutePath()); //Create a new instance of the output file.
				logFile.delete(); // Delete the current (old) log Files
			}
			logFile.createNewFile();
			// Opens in append mode with autoflush, and the file is reopened and closed for every
			// message.
			outFile = new PrintWriter(new FileWriter(logFile.getAbsolutePath(), true), true);
			outFile.println(ln);
			outFile.flush();
			outFile.close();
			outFile = null;
		} catch (Exception e) { e.printStackTrace();}
	}
	
	public File getOutput() {
		return file;
	}
	
	public int getLevel() {
		// A level of -1 defers to root here, but the level checks read thisLogLevel directly,
		// where -1 passes every threshold.
		if (thisLogLevel == -1) return getRoot().getLevel();
		else return thisLogLevel;
	}
}
