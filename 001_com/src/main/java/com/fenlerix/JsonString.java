/*
 * Sends a GET request built from the stored URL and data, and keeps the response body. The content
 * stays empty until readUrl succeeds.
 */
package com.fenlerix;

import net.http.Request;

public class JsonString {

    private JsonString json;
	private String urlString;
	private String urlContent;
	private String data;
	
	public JsonString(String urlString, String data) {
		this.urlString = urlString;
		this.data = data;
		this.json = this;
		this.setUrlContent("");
	}
	    
	public String readUrl() throws Exception	{		
		Request rq = new Request(json.urlString, json.data, "get");
		// If the request throws, this setter is skipped and the previous content remains.
		this.setUrlContent(rq.getResponse());
		return this.getUrlContent();
		
	}

	public String getUrlContent() {
		return urlContent;
	}

	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}	
	
	
}
