/*
 * Maps two HTTP content types to the MIME string that toString returns.
 */
package com.aliyun.android.oss.http;

public enum HttpContentType {
	DIR("application/x-director")
	,TXT("text/plain"); 
	
	private String value;

	private HttpContentType(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
}
