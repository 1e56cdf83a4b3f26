/*
 * Uploads one byte array as an object from a background task. doInBackground builds the nested
 * request and gives it the key pair, then calls upload, which runs the base request's execute,
 * reads the ETag and releases the connection. buildRequest signs a PUT using the body's MD5, a
 * fixed content type and the current date. These values go into both the signature and the
 * headers, so they must stay in step. An OSSException becomes a null result.
 */
package com.aliyun.android.oss.task;

import android.os.AsyncTask;
import android.util.Base64;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.http.HttpMethod;
import com.aliyun.android.oss.http.HttpUtils;
import com.aliyun.android.oss.request.OssRequest;
import com.aliyun.android.util.CommonUtil;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Uploads the bytes given to execute as one object (PUT). onPostExecute gets the object's ETag
 * (or its key when the server sends none) on success and null on failure.
 */
public class PutObjectTask extends AsyncTask<byte[], Void, String> {
	private final String accessId;
	private final String accessSecret;
	private final String bucketName;
	private final String objectKey;

	public PutObjectTask(String accessId, String accessSecret, String bucketName, String objectKey) {
		this.accessId = accessId;
		this.accessSecret = accessSecret;
		this.bucketName = bucketName;
		this.objectKey = objectKey;
	}

	@Override
	protected String doInBackground(byte[]... params) {
		// Only the first array passed to execute is uploaded; any further arrays are ignored.
		PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, params[0]);
		request.setCredentials(accessId, accessSecret);
		try {
			return request.upload();
		} catch (OSSException e) {
			return null;
		}
	}

	private static class PutObjectRequest extends OssRequest {
		private static final String CONTENT_TYPE = "application/octet-stream";
		private final String objectKey;
		private final byte[] data;

		PutObjectRequest(String bucketName, String objectKey, byte[] data) {
			super(HttpMethod.PUT, bucketName);
			this.objectKey = objectKey;
			this.data = data;
		}

		@Override
		protected void validateArguments() {
			if (CommonUtil.isEmpty(bucketName) || CommonUtil.isEmpty(objectKey) || data == null) {
				throw new IllegalArgumentException("bucketName, objectKey or data not set");
			}
		}

		String upload() {
			try {
				HttpResponse resp = execute();
				Header etag = resp.getFirstHeader("ETag");
				// With no ETag header the key is returned instead, so a completed upload never
				// yields null.
				return etag != null ? etag.getValue() : objectKey;
			} finally {
				// This runs after success and after an exception alike, so a failed upload does
				// not hold the connection.
				this.releaseConnection();
			}
		}

		@Override
		protected HttpUriRequest buildRequest() {
			String url = buildEndpoint() + encoder.encode("/" + this.objectKey);
			HttpPut req = new HttpPut(url);
			String resourcePath = encoder.encode("/" + this.bucketName + "/" + this.objectKey);
			String date = CommonUtil.getDate();
			String md5 = contentMd5();
			// No x-oss headers are sent, so the canonical header part is an empty string. The
			// signed resource names both bucket and key, unlike the path appended to the URL.
			req.setHeader("Authorization", HttpUtils.getAuthorization(this.accessKeyId, this.accessKeySecret, this.method.toString(), md5, CONTENT_TYPE, date, "", resourcePath));
			req.setHeader("Date", date);
			req.setHeader("Content-MD5", md5);
			ByteArrayEntity entity = new ByteArrayEntity(data);
			entity.setContentType(CONTENT_TYPE);
			req.setEntity(entity);
			return req;
		}

		private String contentMd5() {
			try {
				return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
			} catch (Exception e) {
				throw new OSSException(e);
			}
		}
	}
}
