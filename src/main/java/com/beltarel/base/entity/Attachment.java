/*
 * Mutable, serializable record tying an upload to the record it is attached to, which is named by
 * an id plus an int type code, along with the id of the user who attached it. It can also carry
 * the Upload object itself and a temporary description string.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

/**
 * @Description:附件
 * 
 */
public class Attachment extends EntityImpl implements Serializable {

	private int uploadId;
	private int attachableId;
	/**
	 * Read together with attachableId. Any int is stored as given, and no check here ties the type
	 * code to that id.
	 */
	private int attachableType;
	private int userId;
	private Upload upload;
	private String tempDescString;

	public int getUploadId() {
		return uploadId;
	}

	public void setUploadId(int uploadId) {
		this.uploadId = uploadId;
	}

	public int getAttachableId() {
		return attachableId;
	}

	public void setAttachableId(int attachableId) {
		this.attachableId = attachableId;
	}

	public int getAttachableType() {
		return attachableType;
	}

	public void setAttachableType(int attachableType) {
		this.attachableType = attachableType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Upload getUpload() {
		return upload;
	}

	/**
	 * Only the reference changes here; uploadId keeps its old value, so callers set both when they
	 * need them to match.
	 */
	public void setUpload(Upload upload) {
		this.upload = upload;
	}

	@Override
	public String toString() {
		// Includes the inherited id and the Upload's own toString, but leaves out tempDescString.
		return "Attachment [uploadId=" + uploadId + ", attachableId="
				+ attachableId + ", attachableType=" + attachableType
				+ ", userId=" + userId + ", upload=" + upload + ", id=" + id
				+ "]";
	}

	public String getTempDescString() {
		return tempDescString;
	}

	public void setTempDescString(String tempDescString) {
		this.tempDescString = tempDescString;
	}
	
	

}
