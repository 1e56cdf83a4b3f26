/*
 * This is a string-keyed parameter map for tasks. put replaces an existing key, and getString
 * returns the toString of the stored value, or null when the key is absent or holds null.
 */
package com.beltarel.base.control;

import java.util.HashMap;

public class RequestParams {
	
	private HashMap values=null;
	
	public  RequestParams(){
		values=new HashMap();
	}
	public void put(String key,Object value){
		values.put(key, value);
	}
	public Object get(String key){
		Object value=values.get(key);
		return value;
	}
	public String getString(String key){
		Object object = get(key);
		return object==null?null:object.toString();
	}
	
	
	
	
	

}
