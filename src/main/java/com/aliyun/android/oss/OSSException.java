package com.aliyun.android.oss;

import com.aliyun.android.oss.model.ErrorInfo;

/**
 * Unchecked failure of an OSS request: either the server's Error reply or the cause that kept the
 * request from completing.
 */
public class OSSException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private ErrorInfo errorInfo;

	public OSSException(ErrorInfo errorInfo) {
		super(errorInfo == null ? null : errorInfo.toString());
		this.errorInfo = errorInfo;
	}

	public OSSException(Exception cause) {
		super(cause);
	}
}
