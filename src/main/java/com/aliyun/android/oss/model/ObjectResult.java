package com.aliyun.android.oss.model;

/**
 * An object fetched from a bucket: its metadata and its (decrypted, unzipped) content.
 */
public class ObjectResult {
	private String bucketName;
	private String objectKey;
	private ObjectMetadata metadata;
	private byte[] data;

	public ObjectResult(String bucketName, String objectKey) {
		this.bucketName = bucketName;
		this.objectKey = objectKey;
	}

	public ObjectMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(ObjectMetadata metadata) {
		this.metadata = metadata;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
