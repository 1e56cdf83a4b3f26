/*
 * This background HTTP task takes a RequestParams holding "url" and "httpmethod" and resolves the
 * address through AppConstants.address. It then sends one of three requests: a JSON POST, a
 * hand-built multipart/form-data POST, or a GET with optional headers. For selected status codes
 * the StreamParser turns the response body into ApiResponse.data, which reaches the listener
 * through CallbackAsyncTask. An IOException gives status 430 and bumps the shared
 * BaseApplication.counter, which a completed exchange resets.
 */
package com.beltarel.base.control;

import com.beltarel.base.AppConstants;

import android.content.Intent;
import android.graphics.Bitmap;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.parser.StreamParser;
import com.beltarel.base.ui.sync.SynchronousPullService;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AppHttpClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestTask extends CallbackAsyncTask{

	private HttpPost postRequest;
	private HttpGet getRequest;
	private HttpParams httpParams;
	private List formParams;
	private List headers;
	private String url;
	public static final Integer INTEGER_ZERO = new Integer(0);
	public static final Integer INTEGER_ONE = new Integer(1);
	private Bitmap bitmap = null;//上传图片
	private boolean jsonBody = false;
	private String authorization = "";
	private String body = "";
	private byte[] multipartBytes = null;
	private StreamParser parser;
	private RequestParams requestParams;
	
	public HttpRequestTask(StreamParser parser){
		this.parser = parser;
		
	}
	
	/**
	 * When jsonBody is true, a POST sends body as application/json with the given Authorization
	 * header instead of multipart form data.
	 */
	public HttpRequestTask(StreamParser parser,boolean jsonBody,String authorization,String body){
		this.parser = parser;
		this.jsonBody = jsonBody;
		this.authorization = authorization;
		this.body = body;
	}
	
	
	/**
	 * These name/value pairs are written as text parts of a multipart POST. GET ignores them.
	 */
	public void setFormParams(List formParams) {
		this.formParams = formParams;
	}

	/**
	 * These headers are applied only to GET requests.
	 */
	public void setHeaders(List headers) {
		this.headers = headers;
	}
	
	/**
	 * This returns the unresolved "url" value taken from the request parameters. It is null until
	 * a request has started.
	 */
	public String getUrl(){
		return this.url;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Only the first element is used; execute may pass it in a plain Object[].
		return request((RequestParams) params[0]);
	}
	
	/**
	 * A cancelled task does not reach the listener through this path.
	 */
	@Override
	protected void onResult(ApiResponse result) {		if(!isCancelled()){   super.onResult(result); } 
	}

	
	protected ApiResponse request(RequestParams... params) { 
		// The default response has status -1 and no data. It is returned when the parameters are
		// null or when no body was parsed.
		ApiResponse result = new ApiResponse(-1,this,null);

		requestParams = params[0];
		if (null == requestParams)
			return result; 
       
		this.url = requestParams.getString("url");
		final String url2Get = AppConstants.address(this.url);
	
		 final HttpClient client = createClient();
		HttpResponse response = null; 
		HttpEntity entity = null;
		try { 
			String httpMethod = requestParams.getString("httpmethod");	
			
			// Any method other than exactly "POST", including a missing one, is sent as GET.
			if ("POST".equals(httpMethod)) {
				if(jsonBody){
					response = postJson(client, url2Get);
				}else {
					response = postMultipart( client, url2Get);
				}
				
			} else
				response = get( client, url2Get);

			// 200代表执行成功
			int statusCode = response.getStatusLine().getStatusCode();			
			entity = response.getEntity();
			// Bodies are parsed only for 200, 206, 400, 401 and 500. Any other code, or a null
			// parser, leaves the status at -1.
			if (statusCode == 200||statusCode ==206||statusCode==400||statusCode==401||statusCode==500) {
				InputStream inputStream = entity.getContent();
				if(inputStream!=null&&parser!=null){
					Object re =parser.parse(inputStream);
					 result.statusCode = statusCode;
					 result.data = re;
				}
			}
			// The failure counter resets after any completed exchange, whatever its status code.
			BaseApplication.counter = 0;
		} catch (IOException e) {
			result.statusCode = 430;
			
				 BaseApplication.counter++;	
				 // The counter goes 1, 2, 3 over consecutive failures, so the sync service is
				 // started only on the first three. From the fourth failure on it is not started
				 // until a success resets the counter.
				 if(BaseApplication.counter<4){
					 
					 BaseApplication.instance.startService(new Intent(BaseApplication.instance, SynchronousPullService.class));
				 }
			 
		}finally{
			if(entity!=null){
				try {
					// Consuming the entity releases the underlying connection, which is why it
					// runs in finally even after a failure.
					entity.consumeContent();
				} catch (IOException e) {
					ConsoleLogger.logString("RequestTask", "request fail IOerror:");
				}
			}
			
		}
		return result;
	}
	private HttpResponse postJson(HttpClient client, String url2Get) throws IOException{
		HttpResponse response;
		postRequest = new HttpPost(url2Get);
		// For JSON posts the read timeout is raised to 60000 ms, above the 50000 ms set in
		// createClient.
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
		postRequest.addHeader("Authorization", authorization);
		postRequest.addHeader("Content-Type", "application/json");
		
		postRequest.addHeader("User-Agent","imgfornote");
		postRequest.setEntity(new StringEntity(body,"UTF-8"));
		
		response = client.execute(postRequest);
		return response;
	}
	
	private HttpResponse postMultipart(HttpClient client, String url2Get) throws IOException{
		postRequest = new HttpPost(url2Get);
		HttpResponse response = null;
		
		//上传数据类型
		if(bitmap!=null){
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			// The header boundary starts with 10 dashes. Each part delimiter in writeTextPart adds
			// the two extra dashes that multipart requires before the boundary.
			postRequest.setHeader("Content-Type", "multipart/form-data; boundary=----------HV2ymHFg03ehbqgZCaKO6jyH");
			// The buffer starts at 50 KB and grows as needed, because the whole body is built in
			// memory before it is sent.
			ByteArrayOutputStream output = new ByteArrayOutputStream(1024 * 50); 
			if(formParams != null){
				NameValuePair nameValuePair =null;
				Iterator<NameValuePair> iterator = formParams.iterator();
				while(iterator.hasNext()){
					nameValuePair = iterator.next();
					
					writeTextPart(output,nameValuePair.getName(), nameValuePair.getValue());
				}
			}
			
			try{
				// The image part comes after all the text parts, and the closing delimiter follows
				// both.
				writeImagePart(output,bitmap);     				
			} catch (FileNotFoundException e) {
				
			}
			writeEnd(output);
			multipartBytes = output.toByteArray();
			output.close();
			
			ByteArrayEntity entity = new ByteArrayEntity(multipartBytes);
			postRequest.setEntity(entity); 
			 
		}else{
			
			// Without an image, the body holds only the text parts, and the default read timeout
			// is kept.
			postRequest.setHeader("Content-Type", "multipart/form-data; boundary=----------HV2ymHFg03ehbqgZCaKO6jyH");

			ByteArrayOutputStream output = new ByteArrayOutputStream(1024 * 50); 
			if(formParams != null){
				NameValuePair nameValuePair =null;
				Iterator<NameValuePair> iterator = formParams.iterator();
				while(iterator.hasNext()){
					nameValuePair = iterator.next();
					writeTextPart(output,nameValuePair.getName(), nameValuePair.getValue());
				}
			}
			writeEnd(output);
			multipartBytes = output.toByteArray();
			output.close(); 
			
			ByteArrayEntity entity = new ByteArrayEntity(multipartBytes);
			postRequest.setEntity(entity);
		}
		response = client.execute(postRequest);
		return response;
	}
	
	private HttpResponse get(HttpClient client, String url2Get) throws IOException{
		HttpResponse response;
		  getRequest = new HttpGet(url2Get);
		  
		  if(headers != null){
		   NameValuePair nameValuePair = null;
		   Iterator<NameValuePair> iterator = headers.iterator();
		   while(iterator.hasNext()){
		    nameValuePair = iterator.next();
		    // setHeader replaces any earlier header with the same name, so the last duplicate in
		    // the list wins.
		    getRequest.setHeader(nameValuePair.getName(), nameValuePair.getValue());
		   }
		  }
		  
		response = client.execute(getRequest);
		return response;
	}
	
	private HttpClient createClient(){
		httpParams = new BasicHttpParams();
		// A connection timeout of 0 means no limit. The read timeout is 50 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 0);
		HttpConnectionParams.setSoTimeout(httpParams, 50000);
		return AppHttpClient.getClient(httpParams);
	}
	

	
	

	/**
	 * 创建文本输入项
	 * @param output
	 * @param paramName
	 * @param paramValue
	 * @throws IOException
	 */
	private void writeTextPart(OutputStream output,String paramName, String paramValue) throws IOException {
		StringBuilder sb = new StringBuilder(10);
		sb.setLength(0);
		sb.append("------------HV2ymHFg03ehbqgZCaKO6jyH").append("\r\n");		
		sb.append("content-disposition: form-data; name=\"").append(paramName);
		sb.append("\"\r\n");
		sb.append("Content-Type: ").append("text").append("\r\n\r\n");
		// getBytes uses the platform default charset for both the part headers and the value.
		byte[] bytes = sb.append(paramValue).append("\r\n").toString().getBytes();
		output.write(bytes);
	}
	
	/**
	 * 创建文件输入项
	 * @param output
	 * @param bitmap
	 * @throws IOException
	 */
	private void writeImagePart( OutputStream output,Bitmap bitmap) throws IOException{
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("------------HV2ymHFg03ehbqgZCaKO6jyH").append("\r\n");
        Boolean isCompress = true;
		if(isCompress!=null&&isCompress){
			strBuilder.append("Content-Disposition: form-data; name=\"pic\"; filename=\"").append("news_image").append("\"\r\n");			
		}else{
			strBuilder.append("Content-Disposition: form-data; name=\"pic1\"; filename=\"").append("news_image").append("\"\r\n");
		}
	
		  strBuilder.append("Content-Type: ").append("image/png").append("\r\n\r\n");
		  output.write(strBuilder.toString().getBytes());
		
		 BufferedInputStream bis = null;
         
         try {
        	
        	 // PNG is lossless, so the quality value of 75 has no effect. The compressed bytes go
        	 // straight into the body stream.
        	 bitmap.compress(Bitmap.CompressFormat.PNG, 75, output);
             byte[] endBytes = "\r\n".getBytes();
             output.write(endBytes);
         } catch (FileNotFoundException ex) {  
        	 
         } catch (IOException ex) {
        	 
         } finally {
             if (bis != null) {
                 try {
                     bis.close();
                 } catch (IOException ex) {
                	 
                 }
             }
         }
	}
	
	/**
	 * 添加结尾数据
	 * @param output
	 * @throws IOException
	 */
	private void writeEnd(OutputStream output) throws IOException{
		// The closing delimiter is the boundary followed by "--"; each part already ends with CRLF.
		output.write("------------HV2ymHFg03ehbqgZCaKO6jyH--".getBytes());
	}
		
}
