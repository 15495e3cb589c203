/*
 * Provides a logging interface whose constructor and methods have empty bodies, so every call
 * discards its message. Two constants give log file paths under a logs directory.
 */
package net.sourceforge.sydelix;

import java.io.File;

public class Logger {

    /**
     * Begins with the platform separator, giving /logs/peers.log on Unix-like systems.
     */
    public static final String LOG_FILE = File.separator + "logs"
            + File.separator + "peers.log";
    public static final String NETWORK_FILE = File.separator + "logs"
            + File.separator + "transport.log";
    

    public Logger(String peersHome) {
       
    }

    public final void debug(String message) {
    	
    }

    public final void info(String message) {
        
    }

    public final void error(String message) {
        
    }

    public final void error(String message, Exception e) {
        
    }

	public final void traceNetwork(String message, String remoteEndpoint) {
		  
	}

}
