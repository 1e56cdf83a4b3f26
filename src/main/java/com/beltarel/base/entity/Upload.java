/*
 * Record of an uploaded file on top of EntityImpl's ids and sync flags, holding a userId, the
 * file's name, type and size, and two separate location strings, fileUrl and fileUri. Every member
 * is a plain accessor.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class Upload extends EntityImpl implements Serializable {
	private int userId;
	private String fileName;
	private String fileType;
	private String fileUrl;
	private String fileUri;
	/**
	 * An int, so a size above Integer.MAX_VALUE bytes (about 2 GB) cannot be held here.
	 */
	private int fileSize;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUri() {
		return fileUri;
	}

	public void setFileUri(String fileUri) {
		this.fileUri = fileUri;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
