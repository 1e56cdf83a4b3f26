/*
 * One funnel report row, not an EntityImpl: a Stage, the count for it and a float rate, read and
 * written through plain accessors with no checks or derived values.
 */
package com.beltarel.base.entity;

import com.beltarel.base.entity.stage.Stage;

import java.io.Serializable;

public class ReportFunnel implements Serializable {
	private Stage stage;
	private int count;
	private float rate;

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}
}
