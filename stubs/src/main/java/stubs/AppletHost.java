/*
 * Stand-in for the browser's Java plug-in, the host of an applet: it hands the
 * applet its page's parameters and a code base, creates it, calls init() and
 * start(), and prints each document the applet asks the browser to show.
 *
 * java --limit-modules java.se,jdk.unsupported -cp ... stubs.AppletHost AppletClass name=value ...
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {

	private final URL codeBase;
	private final Map<String, String> parameters;
	private final Map<String, InputStream> streams = new HashMap<>();
	private Applet applet;

	public AppletHost(URL codeBase, Map<String, String> parameters) {
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new LinkedHashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			parameters.put(pair[0], pair[1]);
		}
		AppletHost host = new AppletHost(new URL(System.getProperty("codebase", "http://localhost/")), parameters);
		host.start((Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance());
	}

	public void start(Applet applet) {
		this.applet = applet;
		applet.setStub(this);
		applet.init();
		applet.start();
	}

	@Override
	public boolean isActive() {
		return applet != null;
	}

	@Override
	public URL getDocumentBase() {
		// Unlike a browser plug-in, which gives the URL of the page holding the applet, this stub
		// returns the code base as the document base.
		return codeBase;
	}

	@Override
	public URL getCodeBase() {
		return codeBase;
	}

	@Override
	public String getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return this;
	}

	@Override
	public void appletResize(int width, int height) {
	}

	@Override
	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	@Override
	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	@Override
	public Applet getApplet(String name) {
		// The name is ignored and the single hosted applet is returned, whereas a real context
		// gives null when no applet has that name.
		return applet;
	}

	@Override
	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	@Override
	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	@Override
	public void showDocument(URL url, String target) {
		System.out.println("showDocument(" + url + ", " + target + ")");
	}

	@Override
	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	@Override
	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	@Override
	public InputStream getStream(String key) {
		return streams.get(key);
	}

	@Override
	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}
