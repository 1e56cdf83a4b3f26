/*
 * Serializable task holding text content, a done flag, finish and due times as longs, and a link
 * to another record through taskableId plus an int taskableType, with that record's display name.
 * It also carries owner and user ids.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class Task extends EntityImpl implements Serializable {
	private String content;
	private boolean done;
	private long finishTime;
	private long dueTime;
	private int taskableId;
	private int taskableType;
	private int ownerId;
	private int userId;
	private String taskableName;
	
	
	/**
	 * Turns null into "" so callers can show or join the name without a null check. The setter
	 * still stores null, and toString reads the field directly and prints "null".
	 */
	public String getTaskableName() {
		return taskableName == null ? "" : taskableName;
	}
	public void setTaskableName(String taskableName) {
		this.taskableName = taskableName;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isDone() {
		return done;
	}
	/**
	 * Changes only the flag; finishTime is set separately, so marking a task done does not record
	 * when it finished.
	 */
	public void setDone(boolean done) {
		this.done = done;
	}
	public long getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
	public long getDueTime() {
		return dueTime;
	}
	public void setDueTime(long dueTime) {
		this.dueTime = dueTime;
	}
	public int getTaskableId() {
		return taskableId;
	}
	public void setTaskableId(int taskableId) {
		this.taskableId = taskableId;
	}
	public int getTaskableType() {
		return taskableType;
	}
	public void setTaskableType(int taskableType) {
		this.taskableType = taskableType;
	}
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	@Override
	public String toString() {
		// Leaves out the inherited id, so two tasks with the same fields print the same.
		return "Task [content=" + content + ", done=" + done
				+ ", finishTime=" + finishTime + ", dueTime=" + dueTime
				+ ", taskableId=" + taskableId + ", taskableType="
				+ taskableType + ", ownerId=" + ownerId + ", userId="
				+ userId + ", taskableName=" + taskableName + "]";
	}

	
}
