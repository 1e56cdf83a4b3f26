/*
 * Base class for signed OSS HTTP calls, holding the client, bucket, method and credentials. A
 * subclass's public method calls execute, which validates arguments, builds the request through
 * the subclass's buildRequest, sends it and turns any status of 400 or above into an OSSException
 * carrying the parsed error body. Credentials must be set before execute, since buildRequest signs
 * with them, and the subclass must call releaseConnection when it is done.
 */
package com.aliyun.android.oss.request;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.model.ErrorInfo;
import com.aliyun.android.oss.http.HttpMethod;
import com.aliyun.android.oss.http.HttpUtils;
import com.aliyun.android.oss.parser.ErrorResponseParser;
import com.beltarel.base.AppConstants;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class OssRequest {
	protected HttpClient httpClient;
	/**
	 * Public static, so any change to scheme or host affects every request built afterwards.
	 */
	public static String scheme = "https://";
	public static String host = "oss.aliyuncs.com";
	
	protected HttpMethod method;
	protected String accessKeyId;
	protected String accessKeySecret;
	
	protected HttpUtils encoder = new HttpUtils();

	protected String bucketName;


	public OssRequest(HttpMethod method, String bucketName) {
		this.method = method;
		httpClient = new DefaultHttpClient();
		this.bucketName = bucketName;
	}

	protected String buildEndpoint() {
		if (this.bucketName == null) {
			// Without a bucket the endpoint is just scheme plus host; with bucket b it is scheme
			// plus b.oss.aliyuncs.com.
			return String.format("%s%s", scheme, host);
		}
		// The one address setting may point the bucket's host elsewhere (AppConstants).
		return AppConstants.address(String.format("%s%s.%s", scheme, bucketName, host));
	}
	
	public void setCredentials(String id, String secret) {
		this.accessKeyId = id;
		this.accessKeySecret = secret;
	}

	
	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}

	public void setAccessKeySecret(String accessKeySecret) {
		this.accessKeySecret = accessKeySecret;
	}

	protected HttpResponse execute() {
		validateArguments();
		try {
			HttpResponse resp = httpClient.execute(buildRequest());
			// Integer division buckets the status: 404 gives 4 and throws, while 304 gives 3 and
			// is returned as success.
			if (resp.getStatusLine().getStatusCode()/100 > 3) {
				ErrorInfo info = parseErrorResponse(resp);
				throw new OSSException(info);
			}
			return resp;
		} catch (OSSException ose) {
			// Caught separately so the OSSException raised above is not wrapped a second time by
			// the general catch below.
			throw ose;
		} catch (Exception e) {
			throw new OSSException(e);
		}
	}

	protected void releaseConnection() {
		this.httpClient.getConnectionManager().shutdown();
	}

	protected abstract void validateArguments();

	protected ErrorInfo parseErrorResponse(HttpResponse resp) throws IOException {
		ErrorResponseParser parser = new ErrorResponseParser();
		return parser.parse(resp.getEntity().getContent());
	}

	protected abstract HttpUriRequest buildRequest();

}
