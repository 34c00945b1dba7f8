/*
 * Describes one API call for HttpRequestAsyncTask, which reads the method, URL, the entity (for
 * POST only) and, on status 200, parses the body.
 */
package com.galravia.sip2.http;

import org.apache.http.entity.StringEntity;

public interface ApiRequest {

	public abstract void setParameters(String... parameters);


	public abstract StringEntity getEntity();


	public abstract RequestResult parse(String responseString);

	public abstract String getUrl();

	public abstract void addParameters(String... parameters);

	public abstract HttpMethod getMethod();
}
