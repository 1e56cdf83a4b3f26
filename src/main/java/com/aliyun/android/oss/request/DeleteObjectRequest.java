/*
 * Deletes one object from a bucket. The constructor fixes the DELETE method and the bucket and
 * key, and delete runs the shared execute path from OssRequest, then always shuts the connection
 * manager down.
 */
package com.aliyun.android.oss.request;

import com.aliyun.android.oss.http.HttpMethod;
import com.aliyun.android.oss.http.HttpUtils;
import com.aliyun.android.util.CommonUtil;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class DeleteObjectRequest extends OssRequest {
	private String objectKey;

	public DeleteObjectRequest(String bucketName, String objectKey) {
		super(HttpMethod.DELETE, bucketName);
		this.objectKey = objectKey;
	}

	@Override
	protected void validateArguments() {
		if (CommonUtil.isEmpty(bucketName) || CommonUtil.isEmpty(objectKey)) {
			throw new IllegalArgumentException("bucketName or objectKey not set");
		}
	}
	
	public boolean delete() {
		try {
			execute();
		} finally {
			this.releaseConnection();
		}
		// Reached only when execute did not throw, so true means the server answered below 400;
		// failures surface as OSSException.
		return true;
	}

	@Override
	protected HttpUriRequest buildRequest() {
		// The URL carries only the key because the bucket is already in the host, while the signed
		// resource path must name both bucket and key.
		String url = buildEndpoint() + encoder.encode("/" + this.objectKey);
		HttpDelete req = new HttpDelete(url);
		String resourcePath = encoder.encode("/" + this.bucketName + "/" + this.objectKey);
		String date = CommonUtil.getDate();
		// The empty arguments leave the content fields and extra OSS headers out of the signature,
		// so the conditional headers added by other requests are never signed.
		req.setHeader("Authorization", HttpUtils.getAuthorization(this.accessKeyId, this.accessKeySecret, this.method.toString(), "", "", date, "", resourcePath));
		req.setHeader("Date", date);
		return req;
	}

}
