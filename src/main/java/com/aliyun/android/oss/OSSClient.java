package com.aliyun.android.oss;

import com.aliyun.android.oss.model.ObjectResult;
import com.aliyun.android.oss.request.DeleteObjectRequest;
import com.aliyun.android.oss.request.GetObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The OSS client the application keeps: setAccessId and setAccessSecret set the access key, the
 * rest runs one request each with it. Failures come back as false.
 */
public class OSSClient {
	private String accessId;
	private String accessSecret;

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	/**
	 * Fetches the object and writes its content to path, replacing any file there.
	 */
	public boolean downloadObject(String bucketName, String objectKey, String path) {
		GetObjectRequest request = new GetObjectRequest(bucketName, objectKey);
		request.setCredentials(accessId, accessSecret);
		try {
			ObjectResult result = request.fetch();
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(result.getData());
			} finally {
				out.close();
			}
			return true;
		} catch (OSSException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean deleteObject(String bucketName, String objectKey) {
		DeleteObjectRequest request = new DeleteObjectRequest(bucketName, objectKey);
		request.setCredentials(accessId, accessSecret);
		try {
			return request.delete();
		} catch (OSSException e) {
			return false;
		}
	}
}
