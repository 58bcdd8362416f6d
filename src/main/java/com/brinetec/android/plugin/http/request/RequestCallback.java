/*
 * Receives either the Response or the exception that ended a request.
 */
package com.brinetec.android.plugin.http.request;

public interface RequestCallback
{
	void onSuccess(Response response);
	
	void onFailure(Exception e);
}
