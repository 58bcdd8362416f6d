/*
 * Marker type that JsBridge.register requires of classes it scans.
 */
package com.brinetec.android.plugin.jsbridge;

public interface JsApi 
{
	
}
