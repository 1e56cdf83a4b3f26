package com.aliyun.android.oss.http;

import android.util.Base64;

import com.aliyun.android.oss.model.ObjectMetadata;
import com.aliyun.android.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Helpers shared by the OSS requests: path encoding, header signing, optional headers and reading
 * the reply.
 */
public class HttpUtils {
	private static final String USER_META_PREFIX = "x-oss-meta-";

	/**
	 * URL-encodes a resource path as UTF-8, keeping "/" and writing a space as %20.
	 */
	public String encode(String path) {
		try {
			return URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~").replace("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The OSS header authorization: "OSS " + id + ":" + base64(HMAC-SHA1(secret, VERB\n
	 * Content-MD5\n Content-Type\n Date\n + canonicalized OSS headers + canonicalized resource)).
	 * ossHeaders is already canonical: each "x-oss-name:value\n", sorted by name.
	 */
	public static String getAuthorization(String accessId, String secret, String method, String contentMd5,
			String contentType, String date, String ossHeaders, String resource) {
		String canonical = method + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n" + ossHeaders + resource;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] signature = mac.doFinal(canonical.getBytes("UTF-8"));
			return "OSS " + accessId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the header only when it has a value, so unset conditions are not sent.
	 */
	public static void setHeader(HttpUriRequest req, String name, String value) {
		if (!CommonUtil.isEmpty(value)) {
			req.setHeader(name, value);
		}
	}

	public static ObjectMetadata parseObjectMetadata(HttpResponse resp) {
		ObjectMetadata metadata = new ObjectMetadata();
		for (Header header : resp.getAllHeaders()) {
			String name = header.getName().toLowerCase(Locale.US);
			if (name.startsWith(USER_META_PREFIX)) {
				metadata.getUserMetadata().put(name, header.getValue());
			}
		}
		return metadata;
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
