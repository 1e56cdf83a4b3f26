/*
 * A note entity on top of EntityImpl's ids and sync flags, holding its content text, a userId and
 * the noteableId and noteableType pair, all as plain getters and setters.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class Note extends EntityImpl implements Serializable {
	private int userId;
	private int noteableId;
	/**
	 * A bare int; no values for it are defined in this class, and it defaults to 0 when never set.
	 */
	private int noteableType;
	private String content;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getNoteableId() {
		return noteableId;
	}

	public void setNoteableId(int noteableId) {
		this.noteableId = noteableId;
	}

	public int getNoteableType() {
		return noteableType;
	}

	public void setNoteableType(int noteableType) {
		this.noteableType = noteableType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
