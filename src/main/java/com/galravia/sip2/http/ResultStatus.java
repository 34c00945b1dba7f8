/*
 * HttpRequestAsyncTask itself only builds FAIL results, so the other values come from
 * ApiRequest.parse.
 */
package com.galravia.sip2.http;

public enum ResultStatus {

	OK,
	FAIL,
	AUTH_FAIL
	
}
