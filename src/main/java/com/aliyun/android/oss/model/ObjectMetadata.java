package com.aliyun.android.oss.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata of a fetched object. User metadata is keyed by the full lower-case header name
 * ("x-oss-meta-...").
 */
public class ObjectMetadata {
	private Map<String, String> userMetadata = new HashMap<String, String>();

	public Map<String, String> getUserMetadata() {
		return userMetadata;
	}
}
