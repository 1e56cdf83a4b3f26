package com.aliyun.android.oss.model;

/**
 * A byte range of an object; toString gives the part after "bytes=" of the Range header.
 */
public class Range {
	private long start;
	private long end;

	public Range(long start, long end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return start + "-" + end;
	}
}
