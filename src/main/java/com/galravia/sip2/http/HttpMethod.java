/*
 * buildRequest maps GET to a request without a body and POST to one carrying the request entity.
 */
package com.galravia.sip2.http;

public enum HttpMethod {
	
	GET,
	POST

}
