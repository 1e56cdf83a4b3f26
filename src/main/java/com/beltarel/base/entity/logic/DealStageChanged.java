/*
 * Records one stage change of a deal, an EntityImpl: fromId and toId as ints and fromStage and
 * toStage as strings, beside the dealId and userId, all with plain accessors.
 */
package com.beltarel.base.entity.logic;

import com.beltarel.base.entity.EntityImpl;

import java.io.Serializable;

public class DealStageChanged extends EntityImpl implements Serializable {
	private int userId;
	private int dealId;
	private int fromId;
	private int toId;
	/**
	 * The names are stored next to the ids, and nothing here keeps the two pairs in step; setting
	 * fromId leaves fromStage as it was, and the same holds for the to pair.
	 */
	private String fromStage;
	private String toStage;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getDealId() {
		return dealId;
	}

	public void setDealId(int dealId) {
		this.dealId = dealId;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}

	public String getFromStage() {
		return fromStage;
	}

	public void setFromStage(String fromStage) {
		this.fromStage = fromStage;
	}

	public String getToStage() {
		return toStage;
	}

	public void setToStage(String toStage) {
		this.toStage = toStage;
	}
}
