/*
 * Holds the details of one phone (extension, name, address, status and two flags) and can ask that
 * phone to load the quiz program. Phones sort by name. Push posts a form-encoded request to the
 * phone's own web server on port 8085. The request names this server's address and port, plus a
 * context value built from the quiz ID and the extension. A failure at any step is logged and ends
 * the call without throwing.
 */
package quiz;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import quiz.logging.Log;

public class Phone implements Comparable<Phone> {
	
	private String extension;
	private String name;
	private String ip;
	private String status;
	private boolean sound;
	private boolean overwrite;
	
	private Log log = null;
	
	public Phone(String ext, String name, String ip, String status, boolean sound, boolean over, Settings settings) {
		
		this.extension = ext;
		this.name = name;
		this.ip = ip;
		this.status = status;
		this.sound = sound;
		this.overwrite = over;
		
		this.log = Log.getInstance("Phone");
		
	}
	
	public String getExtension() {
		return extension;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public String getStatus() {
		return status;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isOverwrite() {
		return overwrite;
	}
	
	/**
	 * Orders phones by the natural, case-sensitive String order of their names.
	 */
	public int compareTo(Phone p) {
		
		return this.getName().compareTo(p.getName());
		
	}
	
	public void Push(Quiz quiz, String serverIP, int port) {

		  // Address of our server
		  String thisMachine = serverIP;

		  // IP Address of the endpoint
		  String Ip = getIp();
		    
		  URL url = null;
		    
		  try {
		    url = new URL("http://" + Ip + ":8085" + "/server_push.html/ServerPush");
		    
		  } catch (MalformedURLException mue) {
			  log.error("Cannot push URL to " + Ip);
		      return;
		  }
  
		    URLConnection urlConn = null;
		    try {
		      urlConn = url.openConnection();
		    } catch (IOException ioe) {
		    	log.error("Could not open connection to " + url);
		      	return;
		    }

		    log.debug("Connection Established To:" + urlConn.toString());
		    	
		    // Output must be enabled before getOutputStream is called, or the POST body cannot be
		    // written.
		    urlConn.setDoOutput(true);
		    urlConn.setDoInput(true);
		    urlConn.setUseCaches(false);
		    urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	
		    try {

		      // With no quiz the context ID is MAIN; for a quiz with ID 3 and extension 1234 the
		      // value sent is 3*1234.
		      String ID = "MAIN";
		      String type = "force";
		      if (quiz != null){
		    	  ID = String.valueOf(quiz.getID());		    	  
		      } 
	
		    	// Need to post data so use a POST stream
		    	DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

		    	String toPush = "MidletName=Quiz" + 
		    	"&ServerProtocol=http" +
		    	"&ServerAddr=" + thisMachine + 
		    	"&ServerPort=" + port + 
		    	"&ProgramName=Quiz/Quiz" +
		    	"&RequestType=" + type +
		    	"&ServerContextKey=PUSH" +
		    	"&ServerContextValue=" + ID + "*" + getExtension();
		    	log.debug("Push request: " + toPush);
		    	// writeBytes sends only the low byte of each char, so the body goes out as
		    	// single-byte text.
		    	out.writeBytes(toPush);
		    	    	
		    	out.flush();
		    	// The body is finished before getInputStream, which then waits for the phone's
		    	// reply.
		    	out.close();
		    	out = null;
		    	
		    	// Read in any response from the phone
		    	BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
		    	String inputLine = null;
		    	// Use response for debugging
		    	inputLine = in.readLine();
		    	if ((inputLine != null) && (inputLine.length() > 0)) {
		    		log.debug("IppServerPush - response in invokeUrlOnPhone: " + inputLine);
		    	}
		    	in.close();
		    	in = null;
	
		    } catch (IOException ioe) {
		    	log.error("Could not write to " + url);
		    }
		    
		    return;

	}
	
}
