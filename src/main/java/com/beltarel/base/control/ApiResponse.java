package com.beltarel.base.control;

/**
 * What a request task hands to its listener: the HTTP status (or -1 / 430), the task that ran the
 * request, and the parsed body.
 */
public class ApiResponse {

	public int statusCode;
	public Object request;
	public Object data;

	public ApiResponse() {
	}

	public ApiResponse(int statusCode, Object request, Object data) {
		this.statusCode = statusCode;
		this.request = request;
		this.data = data;
	}
}
