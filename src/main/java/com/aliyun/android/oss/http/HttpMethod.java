package com.aliyun.android.oss.http;

/**
 * HTTP verbs of the OSS requests. toString gives the verb as it goes into the signature.
 */
public enum HttpMethod {
	GET
	,PUT
	,DELETE;
}
