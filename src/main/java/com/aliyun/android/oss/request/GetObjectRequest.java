/*
 * Downloads one object and undoes any encryption and zip compression that its user metadata
 * records. buildRequest signs a GET for the key and adds optional range and conditional headers.
 * fetch sends it through execute, reads the whole body into memory, then decrypts and unzips in
 * that order before storing the bytes and metadata in an ObjectResult. The connection is shut down
 * on every path out of fetch.
 */
package com.aliyun.android.oss.request;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.model.ObjectResult;
import com.aliyun.android.oss.model.Range;
import com.aliyun.android.oss.http.HttpMethod;
import com.aliyun.android.oss.http.HttpUtils;
import com.aliyun.android.util.CipherUtil;
import com.aliyun.android.util.CommonUtil;
import com.aliyun.android.util.ZipUtil;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetObjectRequest extends OssRequest {
	private String objectKey;
	private Range range;
	private Date ifModifiedSince;
	private Date ifUnmodifiedSince;
	private String ifMatch;
	private String ifNoneMatch;
	private String spareOne = null;
	private String spareTwo = null;
	private String spareThree = null;
	private String spareFour = null;
	private String spareFive = null;
	private String spareSix = null;
    private byte[] decryptKey;


    public GetObjectRequest(String bucketName, String objectKey) {
		super(HttpMethod.GET, bucketName);
		this.objectKey = objectKey;
	}

	@Override
	protected void validateArguments() {
		if (CommonUtil.isEmpty(this.bucketName) || CommonUtil.isEmpty(this.objectKey)) {
			throw new IllegalArgumentException("bucketName or objectKey not properly set");
		}
	}


	@Override
	protected HttpUriRequest buildRequest() {
		String url = buildEndpoint() + encoder.encode("/" + this.objectKey);
		HttpGet req = new HttpGet(url);
		String resourcePath = encoder.encode("/" + this.bucketName + "/" + this.objectKey);
		String date = CommonUtil.getDate();
		req.setHeader("Authorization", HttpUtils.getAuthorization(this.accessKeyId, this.accessKeySecret, this.method.toString(),  "", "", date, "", resourcePath));
		req.setHeader("Date", date);
		if (range != null) {
			// A range whose toString gives 0-99, for example, becomes the header value bytes=0-99.
			HttpUtils.setHeader(req, "Range", "bytes=" + range.toString());
		}
		// These four conditional headers go out unsigned, since the signature below covers only
		// method, date and resource path.
		HttpUtils.setHeader(req, "If-Modified-Since", CommonUtil.formatDate(ifModifiedSince));
		HttpUtils.setHeader(req, "If-Unmodified-Since", CommonUtil.formatDate(ifUnmodifiedSince));
		HttpUtils.setHeader(req, "If-Match", ifMatch);
		HttpUtils.setHeader(req, "If-None-Match", ifNoneMatch);
		return req;
	}


	public ObjectResult fetch() {
		HttpResponse resp;
		try {
			resp = execute();
		} catch (RuntimeException e) {
			this.releaseConnection();
			throw e;
		}
		ObjectResult result = new ObjectResult(bucketName, objectKey);
		try {
			result.setMetadata(HttpUtils.parseObjectMetadata(resp));
			byte[] content = HttpUtils.toByteArray(resp.getEntity().getContent());
			// The metadata value must be the exact name of a CipherAlgorithm constant; otherwise
			// valueOf throws, which the catch below wraps as OSSException.
			String encMethod = result.getMetadata().getUserMetadata().get("x-oss-meta-encrypt");
			if (!CommonUtil.isEmpty(encMethod)) {
				if (this.decryptKey == null || CommonUtil.isEmpty(new String(this.decryptKey))) {
					// Thrown inside the try, so the caller receives it wrapped in an OSSException
					// rather than as an IllegalArgumentException.
					throw new IllegalArgumentException("decrypt should not be null");
				}
				content = CipherUtil.decrypt(content, decryptKey, CipherUtil.CipherAlgorithm.valueOf(encMethod));
			}
			
			String compressMethod = result.getMetadata().getUserMetadata().get("x-oss-meta-compress");
			// Decompression runs after decryption, so the stored bytes are taken to have been
			// zipped first and then encrypted.
			if (!CommonUtil.isEmpty(compressMethod) && compressMethod.equals("zip")) {
				content = ZipUtil.unzip(content);
			}
			result.setData(content);
		} catch (Exception e) {
			throw new OSSException(e);
		} finally {
			this.releaseConnection();
		}
		return result;
	}
	
	
}
