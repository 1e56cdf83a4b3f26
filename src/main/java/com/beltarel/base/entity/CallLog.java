/*
 * Serializable call record holding int codes for the call type, the callee id, the duration, an
 * incoming flag, the outcome id and the user id. Strings hold the status, the phone number and a
 * summary, plus display names for the callee and the outcome. There is no logic beyond the
 * accessors and toString.
 */
package com.beltarel.base.entity;

import java.io.Serializable;

public class CallLog extends EntityImpl implements Serializable {
	private int calledType;
    private int calledId;
    private int duration;
    /**
     * An int rather than a boolean. Any value is stored unchanged, so code that reads it must
     * agree on which numbers mean incoming.
     */
    private int isInComing;
    private int outComeId;
    private int userId;
    private String callStatus;
    private String phoneNum;
    private String summary;
    /**
     * Kept next to calledId and outComeId but set separately; neither setter looks up or checks
     * the matching id.
     */
    private String calledToName;
    private String outComeName;
    
    
    public String getCalledToName() {
		return calledToName;
	}
	public void setCalledToName(String calledToName) {
		this.calledToName = calledToName;
	}
	public String getOutComeName() {
		return outComeName;
	}
	public void setOutComeName(String outComeName) {
		this.outComeName = outComeName;
	}
	
	public int getCalledType() {
		return calledType;
	}
	public void setCalledType(int calledType) {
		this.calledType = calledType;
	}
	public int getCalledId() {
		return calledId;
	}
	public void setCalledId(int calledId) {
		this.calledId = calledId;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getIsInComing() {
		return isInComing;
	}
	public void setIsInComing(int isInComing) {
		this.isInComing = isInComing;
	}
	public int getOutComeId() {
		return outComeId;
	}
	public void setOutComeId(int outComeId) {
		this.outComeId = outComeId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getCallStatus() {
		return callStatus;
	}
	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	@Override
	public String toString() {
		// Leaves out calledToName and outComeName. Null strings print as "null".
		return "CallLog [calledType=" + calledType + ", calledId=" + calledId
				+ ", duration=" + duration + ", isInComing=" + isInComing
				+ ", outComeId=" + outComeId + ", userId=" + userId
				+ ", callStatus=" + callStatus + ", phoneNum=" + phoneNum
				+ ", summary=" + summary + ", id=" + id + "]";
	}
    
}
