/*
 * Serializable holder of an access_id and a ciphertext; both are only set here and are read back
 * together through toString.
 */
package com.beltarel.base.data;

import java.io.Serializable;

public class UploadAuthResult implements Serializable {
	private String access_id;
	private String ciphertext;

	public void setAccess_id(String access_id) {
		this.access_id = access_id;
	}

	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
	}

	@Override
	public String toString() {
		return "UploadAuthResult [access_id=" + access_id + ", ciphertext=" + ciphertext + "]";
	}
}
