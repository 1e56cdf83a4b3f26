/*
 * Holds the four fields of an OSS Error reply. The setters fill them, and toString joins them into
 * the one-line message that OSSException carries.
 */
package com.aliyun.android.oss.model;

/**
 * The Error body the OSS server sends with a failed request.
 */
public class ErrorInfo {
	private String code;
	private String message;
	private String requestId;
	private String hostId;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	@Override
	public String toString() {
		// Any unset field prints as "null".
		return code + ": " + message + " (RequestId " + requestId + ", HostId " + hostId + ")";
	}
}
