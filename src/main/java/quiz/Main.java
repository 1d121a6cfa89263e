/*
 * Serves quiz pages over HTTP and tells browser clients apart from phone clients. init builds the
 * shared Settings, sends the root log to log.txt and creates an empty session table. On first use,
 * doGet records the listen port and local address, before any PhoneUser is built from them.
 * Requests that carry a user-agent header get HTML from a new WebUser. All other requests get XML
 * from a PhoneUser that is kept in the table under its phonenumber parameter.
 */
package quiz;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quiz.logging.Log;

public class Main extends HttpServlet {
    
    private static final long serialVersionUID = -9120627090572533447L;
	
	private Settings settings = null;
	
	/**
	 * Phone sessions keyed by the phonenumber parameter; each entry keeps that phone's score and
	 * question order between requests.
	 */
	private Hashtable<String, PhoneUser> users = null;
	
	private Log log = null;
  
    /**
     * Start up function - startup message and init user table
     */
    public void init(ServletConfig config) throws ServletException {
    	
        System.out.println("Initialising QuizMaster");
        
        try {
            // A settings failure stops start-up, because every later step reads from these
            // settings.
            settings = new Settings(false, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }
        
        log = new Log("Main");
        log.setLevel(0);
        // The folder path is joined straight onto log.txt, so it must end with a separator for the
        // file to land inside the folder.
        File logFile = new File(settings.getLogFilePath() + "log.txt");
		log.setOutput(logFile);
		Log.setRoot(log);
        
        users = new Hashtable<String, PhoneUser>();
        
        System.out.println("QuizMaster running...");
        
    }
    
    /**
     * Handles a GET request
     * @param	req	the HttpServletRequest
     * @param	res	the HttpServletResponse
     * @throws IOException
     * @throws ServletException
     */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    	    	
    	// Filled from the first request, because PhoneUser builds its page and image URLs from
    	// this port and the local address.
    	if (settings.getListenPort() == -1) {
    		int listen = req.getLocalPort();
    		settings.setListenPort(listen);
    	}
    	
    	if (settings.getLocalIPAddress() == null) {
    		String localIP = InetAddress.getLocalHost().getHostAddress();
    		settings.setLocalIPAddress(localIP);
    	}
    	
    	String ip = req.getParameter("ipaddress");
        String ext = req.getParameter("phonenumber");
        
        String userAgent = req.getHeader("user-agent");
        
        // Any user-agent header counts as a browser; the phone branch runs only when the header is
        // absent.
        if (userAgent != null) {
        	WebUser w = new WebUser(settings);
        	String response = w.generateHtml(req);
        	
        	OutputStreamWriter writer = new OutputStreamWriter(res.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(response);
            writer.flush();
            writer.close();
        } else {
        	PhoneUser u = null;
        	
        	if ((ip != null) && (ext != null)) {
            	System.out.println("Phone Connected: " + ip + ": " + ext);

            	// A connect request replaces any earlier session for the extension, so the score
            	// and question order start fresh.
            	if (users.containsKey(ext)) {
            		users.remove(ext);
	            }
	            
	            u = new PhoneUser(settings);
	            users.put(ext, u);
            } else {
            	// Without an ip address, only a stored session is reused; an unknown or missing
            	// extension gets a new PhoneUser that is never stored, so its state is lost after
            	// this request.
            	if (ext != null && users.containsKey(ext)) {
            		u = users.get(ext);
            	} else {
            		u = new PhoneUser(settings);
            	}
            }
            
            String response = u.generateXml(req);
            res.setCharacterEncoding("UTF-8");
	        OutputStreamWriter writer = new OutputStreamWriter(res.getOutputStream(), StandardCharsets.UTF_8);
	        writer.write(response);
	        writer.flush();
	        writer.close();
        }
    }
}
