/*
 * Sends one HTTP request on each getResponse call and returns the whole body as UTF-8 text. Any
 * method other than "post" (in any case) goes out as a GET with the data in the query string. IO
 * failures surface as UncheckedIOException.
 */
package net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP request: "get" sends the data as the query string, "post" as a form body.
 */
public class Request {

	private String url;
	private String data;
	private String method;

	public Request(String url, String data, String method) {
		this.url = url;
		this.data = data;
		this.method = method;
	}

	public String getResponse() {
		try {
			boolean post = "post".equalsIgnoreCase(method);
			String target = url;
			if (!post && data != null && !data.isEmpty()) {
				target += (url.contains("?") ? "&" : "?") + data;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
			if (post) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = con.getOutputStream()) {
					if (data != null) {
						out.write(data.getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			// For an error status, getInputStream throws, so the error body is never read and the
			// caller gets an UncheckedIOException.
			try (InputStream in = con.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
