package com.sms.controllers;

import java.nio.charset.StandardCharsets;

import net.http.Request;

import org.json.JSONObject;

/**
 * A request to the web service, answered in JSON.
 */
public class RequestDB {

	private Request request;

	public RequestDB(String url, byte[] data, String method) {
		request = new Request(url, data == null ? null : new String(data, StandardCharsets.UTF_8), method);
	}

	public JSONObject getResponse() {
		return new JSONObject(request.getResponse());
	}
}
