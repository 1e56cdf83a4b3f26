/*
 * Serializable sales deal holding an int value, owner and user ids, a name, a hot flag, a lost
 * reason and GPS coordinates. It also keeps stage and source ids, free-text otherSource, a contact
 * name and the DealContactMapping for the main contact. The accessors for lost_reason and the GPS
 * fields use other names (LostResson, Latitude, Longitude), so bean property names come from those
 * methods and not from the fields.
 */
package com.beltarel.base.entity;

import com.beltarel.base.entity.logic.DealContactMapping;

import java.io.Serializable;

public class Deal extends EntityImpl implements Serializable {
	/**
	 * An int, so fractional amounts cannot be held and the largest value is 2,147,483,647.
	 */
	private int value;
	
	private int ownerId;
	
	private String name;

	private boolean hot;

	private String lost_reason;

	/**
	 * Defaults to 0.0 when never set, which is the same as a real coordinate of 0.
	 */
	private double gps_latitude;

	private double gps_longitude;

	private int stageId;

	private int sourceId;
	
	/**
	 * Set apart from sourceId; nothing here checks that the two agree.
	 */
	private String otherSource;

	private int userId;

	private String contactName;

	private DealContactMapping mainContactMap;
	
	
	public int getOwnerId() {
		return ownerId;
	}

	public String getOtherSource() {
		return otherSource;
	}
	public void setOtherSource(String otherSource) {
		this.otherSource = otherSource;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public String getLostResson() {
		return lost_reason;
	}

	public void setLostResson(String lost_reason) {
		this.lost_reason = lost_reason;
	}

	public double getLatitude() {
		return gps_latitude;
	}

	public void setLatitude(double gps_latitude) {
		this.gps_latitude = gps_latitude;
	}

	public double getLongitude() {
		return gps_longitude;
	}

	public void setLongitude(double gps_longitude) {
		this.gps_longitude = gps_longitude;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public DealContactMapping getMainContactMap() {
		return mainContactMap;
	}

	public void setMainContactMap(DealContactMapping mainContactMap) {
		this.mainContactMap = mainContactMap;
	}

	@Override
	public String toString() {
		// Leaves out ownerId and otherSource, and prints mainContactMap through its own toString.
		return "Deal [value=" + value + ", name=" + name + ", hot=" + hot
				+ ", lostResson=" + lost_reason + ", latitude=" + gps_latitude
				+ ", longitude=" + gps_longitude + ", stageId=" + stageId
				+ ", sourceId=" + sourceId + ", userId=" + userId
				+ ", contactName=" + contactName + ", mainContactMap="
				+ mainContactMap + ", id=" + id + "]";
	}
	
	
}
