/*
 * Holds program-wide settings as mutable static fields that any class can read or overwrite,
 * including SIP credentials, ports, the web-service URL and the current member and card values.
 */
package net.sourceforge.sydelix;

public class Const {
	
	public static String sipuserPhone = null;
	
	public static String sippasswordPhone = null;
	
	public static String sipdomainePhone = "sip-provider.example";
	
	/**
	 * The system property sms.ws.url, when set at launch, replaces the default; it is read once,
	 * when this class is first initialised.
	 */
	public static String codeUrl = System.getProperty("sms.ws.url", "https://sip-provider.example/ws/json.php");
	public static String codeUrl2 = "http://localhost/ws/json.php";
	
	
	public static int sipPort = 6060;
	
	public static int rtpPort = 8080;
	
	public static String callId = "";
	
	public static String phoneNumberPlaceHolderText = "Phone number...";
	
	public static String cardNumber="";
	
	public static int memberID = 0;
	
	public static String latestRev = "1.2";
	
	public static String nacosDatagramLength = "200";
}
