/*
 * A report row per Stage, not an EntityImpl. Its day, week, month and totle strings have setters
 * only, so the stage is the one field that can be read back.
 */
package com.beltarel.base.entity;

import com.beltarel.base.entity.stage.Stage;

import java.io.Serializable;

public class ReportResult implements Serializable {
	private Stage stage;
	private String day;
	private String week;
	private String month;
	private String totle;

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}
}
