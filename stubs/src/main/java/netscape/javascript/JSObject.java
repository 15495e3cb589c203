/*
 * Stand-in for the browser Java plug-in's JavaScript bridge. There is no page
 * here: eval prints the script it is asked to run. On JDK 17 start the JVM with
 * --limit-modules java.se,jdk.unsupported so that this class, not jdk.jsobject's, is loaded.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object eval(String script) {
		System.out.println("JSObject.eval: " + script);
		return null;
	}
}
