/*
 * Serializable page of a list reply: a total count, next and previous values, and an untyped task
 * list.
 */
package com.beltarel.base.data;

import java.io.Serializable;
import java.util.List;

public class JsonData implements Serializable {
	private int count;
	private String next;
	private String previous;
	/**
	 * A raw List, so callers cast each element themselves.
	 */
	private List task;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setPrevious(String previous) {
		this.previous = previous;
	}

	public List getTask() {
		return task;
	}

	public void setTask(List task) {
		this.task = task;
	}
}
