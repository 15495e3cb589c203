/*
 * Pops up a CRM page in the browser for calls reported over an Asterisk manager connection. init
 * reads the applet parameters, decodes the connection credentials, registers TlNotifyEvent, logs
 * in and starts a thread that idles until destroy clears keepTrying. onManagerEvent receives each
 * manager event and passes TlNotifyEvents to processUserEvent. processUserEvent filters on caller
 * id length, dialed user and tenant, then has buildURL expand ${callerid:from:to} in the
 * configured URL and shows the result in the window named pop. Failures in init are reported to
 * the page by calling its JavaScript managerError function with a code.
 */
package com.aldaro.applet;

import java.applet.Applet;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.javascript.JSObject;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.ManagerConnectionState;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.StatusAction;
import org.asteriskjava.manager.event.ManagerEvent;

/**
 * Applet that listens for custom user events from the Asterisk server and pops
 * up a CRM page for calls to the configured user and tenant.
 */
public class PopManagerApplet extends Applet implements ManagerEventListener, Runnable
{
    /**
     * Volatile because destroy writes it on the applet's thread while run reads it on the runner
     * thread.
     */
    volatile boolean keepTrying = true;
    Thread runner;
    String user;
    String tenant;
    String crmurl;
    /**
     * Events whose caller id has fewer characters than this are ignored.
     */
    int cidminlength;
    /**
     * Number of leading caller id characters that buildURL removes, applied only when it is less
     * than the caller id length.
     */
    int cidstrip;
    /**
     * Only the value 1 turns on debugPrint output.
     */
    int debug;
    JSObject win;
    int [] cipherBox = new int[256];
    int [] cipherKeyArray = new int[256];

    public void run() {
	System.out.println("version 1.1");
	keepTrying = true;

        // Waking every 3 seconds means the thread ends within about 3 seconds after destroy sets
        // keepTrying to false.
        while (keepTrying) {
        try {
            Thread.sleep(3000);
	    } catch (Exception e) {
	    };
       }
    }


    private void debugPrint(String value){
	if (debug==1) {
        	System.out.println(value);
	}
    }

    private ManagerConnection managerConnection;

    /**
     * This method is called whenever a new event is received.
     *
     * @param event the event to dispatch.
     */
    public void onManagerEvent(ManagerEvent event)
    {
        debugPrint(event.toString());
        if (event instanceof TlNotifyEvent) {
            processUserEvent((TlNotifyEvent)event);
        }
    }
    
    /**
     * Copies crmurl into a buffer, replacing each ${name:from:to} with a slice of the caller id
     * when name is callerid and with nothing for any other name; any other dollar sign is copied
     * unchanged.
     */
    URL buildURL(String crmurl, String callerid) throws MalformedURLException {

        //strip the callerid
        if (cidstrip>0 && cidstrip <callerid.length() )
            callerid = callerid.substring(cidstrip);

        StringBuffer sb = new StringBuffer(160);

	// find variable in query and replace
 	// ${callerid:2:5}
        int oldindex = 0;
        int varstart = -1;
        int varend = -1;
        int namestart = -1;
        int nameend = -1;
        int fromstart = -1;
        int fromend = -1;
        int tostart = -1;
        int toend = -1;


	// oldindex marks the first character of crmurl not yet copied, and each pass moves it past one
	// dollar sign or one variable.
	while ((varstart=crmurl.indexOf("$",oldindex))!=-1) {

		varend = crmurl.indexOf("}",varstart);
		// Because the variable has passed this regex, the brace and colon searches below are
		// certain to land inside it.
		if (varend == -1 || !crmurl.substring(varstart, varend + 1).matches("\\$\\{\\w+:\\d+:\\d+\\}")) {
			// not a ${name:from:to} variable: the dollar sign stays as it is
			sb.append(crmurl.substring(oldindex, varstart + 1));
			oldindex = varstart + 1;
			continue;
		}

		namestart = crmurl.indexOf("{",varstart);
		if (namestart!= -1) {
			namestart +=1;
		}
		nameend=crmurl.indexOf(":",varstart);

		debugPrint( " namestart " + namestart + " nameend " + nameend);

		if (nameend!=-1) {

                        fromstart=nameend+1;

			tostart=crmurl.indexOf(":", fromstart);

			if (tostart!=-1) {
	                        fromend=tostart-1;
				tostart +=1;
			}

			// nameend now points at the last character of the name, so the substring below gives,
			// for example, callerid.
			nameend -=1;
		}

		debugPrint("crmurl " + crmurl + " nameend " + nameend);

		String varname = crmurl.substring(namestart,nameend+1);

		//find end of substition var
		if (varend != -1 ) {
			toend = varend -1;
			varend += 1;
		}

		// Text before the dollar sign is copied, and the variable itself is skipped by moving
		// oldindex past the closing brace.
		sb.append(crmurl.substring(oldindex, varstart));

		oldindex = varend;

	        debugPrint( " namestart " + namestart + " nameend " + nameend +
			     " fromstart " + fromstart + " fromend " + fromend  + "  tostart " + tostart + " toend " + toend );

		//callerid start end
		if (varname.equals("callerid")) {

			// For ${callerid:2:5} and caller id 0123456789, from is 2 and to is 5, so substring(1,
			// 5) appends 1234. Positions are 1-based and inclusive.
			String from = crmurl.substring(fromstart, fromend+1);
			String to = crmurl.substring(tostart, toend+1);

			int start = Integer.parseInt(from);
			//1 start
			if (start == 0){
				// A from of 0 is treated as position 1, the first character.
				start = 1;
			}

			int end = Integer.parseInt(to);

			// If to exceeds the length, everything from the start position to the end of the
			// caller id is used.
			if (end > callerid.length()){
				sb.append(callerid.substring(start-1));
			} else {
				sb.append(callerid.substring(start -1, end));
			}

		}


        }

        // Copies whatever text follows the last variable or dollar sign.
        if (oldindex<crmurl.length()) { sb.append(crmurl.substring(oldindex)); }


        return new URL(sb.toString());
    }


    public void processUserEvent(TlNotifyEvent event)
    {
        debugPrint("in processUserEvent");

        debugPrint("before getDialed");
        String dialed = event.getDialed();
        debugPrint("dialed = " +dialed+ " before getCallerId");
        String callerID = event.getCallerID();
        // Events with no caller id or an empty one open no page.
        if (callerID==null || callerID.equals("") )
           return;

        debugPrint("callerid= " +callerID+ " before comparing length");

        if (this.cidminlength > callerID.length())
                return;

	debugPrint("before getTenant");

        String ten = event.getTenant();

        // A missing tenant counts as empty, so it matches only when the tenant parameter is empty
        // too.
        if (ten == null )
               ten = "";

        debugPrint("tenant=" + this.tenant + " ten=" + ten + " dialed=" + dialed +
                   " callerId=" + callerID + " user=" + user);


        if (dialed.equals(this.user) && ten.equals(this.tenant)) {
            debugPrint("Processing call");

            try {

		URL url = this.buildURL(this.crmurl,callerID);

                // The fixed target name pop makes each new call reuse the same browser window.
                getAppletContext().showDocument(url,"pop");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    public void init () {

        try {
		win = JSObject.getWindow(this);
                getCodeBase().getHost();

                // The connection parameter is a hex string with two digits per byte. The decoded
                // bytes go through the RC4 object's rc4 method and are split on colons.
                String hex = getParameter("connection");
                byte[] encrypted = new byte[hex.length()/2];
                for(int i=0;i<encrypted.length;i++) {
                    encrypted[i] = (byte) Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
                }
                String key = "RC4_KEY_PLACEHOLDER";
                RC4 cipher = new RC4(key);
                byte[] result = cipher.rc4(encrypted);
                String clear = new String(result);
                String[] params = clear.split(":");

		user = getParameter("user");
		tenant = getParameter("tenant");

		crmurl = getParameter("crmurl");
		cidminlength = Integer.parseInt(getParameter("cidminlength"));
		cidstrip = Integer.parseInt(getParameter("cidstrip"));
		debug = Integer.parseInt(getParameter("debug"));

		debugPrint("tenant=" + this.tenant  + " user=" + this.user +  " crmurl=" +
			   this.crmurl + " cidstrip=" + this.cidstrip + " cidminlength=" + this.cidminlength);

                // params[2] is the host, params[0] the user name and params[1] the password passed
                // to the factory.
                ManagerConnectionFactory factory = new ManagerConnectionFactory(
                        params[2],
                        params[0],
                        params[1]
                );

                this.managerConnection = factory.createManagerConnection();
                // Let asterisk-java map the custom user event to TlNotifyEvent
                this.managerConnection.registerUserEventClass(TlNotifyEvent.class);
                
                // The listener is added before login so that events sent right after login reach
                // onManagerEvent.
                this.managerConnection.addEventListener(this);
                this.managerConnection.login();
                // The Status action can only be sent once login has succeeded.
                this.managerConnection.sendAction(new StatusAction());

                runner = new Thread(this);
                runner.start();
        } catch (IOException ioe) {
                // The page's managerError receives 1002 for I/O errors, 1001 for failed
                // authentication, 1003 for timeouts and 1004 for any other exception, such as a
                // non-numeric parameter.
                win.eval("managerError(1002);");
        } catch (AuthenticationFailedException iae) {
                win.eval("managerError(1001);");
        } catch (TimeoutException te) {
                win.eval("managerError(1003);");
        } catch (Exception e) {
            e.printStackTrace();
            if (win != null) {
                win.eval("managerError(1004);");
            }
        }
    }

    public void destroy() {
        // only a logged-in connection has a session to end
        ManagerConnectionState state = managerConnection == null ? null : managerConnection.getState();
        if (state == ManagerConnectionState.CONNECTED || state == ManagerConnectionState.RECONNECTING) {
            managerConnection.logoff();
        }
        // Clearing the flag lets the runner thread leave its loop.
        keepTrying = false;
        runner= null;
    }
}
