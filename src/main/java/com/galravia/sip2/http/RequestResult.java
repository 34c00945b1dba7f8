/*
 * The outcome of one HTTP call: a status plus either parsed result strings, a message and
 * exception, or a string-resource code and exception.
 */
package com.galravia.sip2.http;

public class RequestResult {
	
	private ResultStatus status;
	
	private String message;
	
	private int code;
	
	private Exception error;
	
	private String[] results;

	/**
	 * Leaves the message null and the code 0.
	 */
	public RequestResult(ResultStatus status, String[] results) {
		this.status = status;
		this.setResults(results);
	}

	public RequestResult(ResultStatus status, String message, Exception error) {
		this.status = status;
		this.message = message;
		this.error = error;
	}
	/**
	 * The code is a string resource id in HttpRequestAsyncTask's non-200 case.
	 */
	public RequestResult(ResultStatus status, int code, Exception error) {
		this.status = status;
		this.code = code;
		this.error = error;
	}



	public ResultStatus getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}


	public String[] getResults() {
		return results;
	}

	public void setResults(String[] results) {
		this.results = results;
	}
	
}
