/*
 * This task base passes its finished result, as an ApiResponse, to an optional ResultListener. On
 * cancellation it gives the listener null.
 */
package com.beltarel.base.control;

public abstract class CallbackAsyncTask extends AbsNormalAsyncTask {
	
	 private ResultListener listener;
     protected ApiResponse result = new ApiResponse(-1,this,null);
  
	
	@Override
	protected void onPostExecute(Object result) {
        // The cast requires doInBackground to return an ApiResponse or null. Any other type throws
        // a ClassCastException here.
        onResult((ApiResponse) result);  
    } 
	
	protected void onResult(ApiResponse result) {  
       super.onPostExecute(result);  
        if (null != listener) {  
             listener.onResult(result);  
        }  
    }  
	
	   @Override  
	    protected void onCancelled() {  
	       super.onCancelled();  
	       if(null != listener){
	    	   listener.onResult(null);
	       }
	    } 
	    
	     public void setListener(ResultListener listener) {  
	         this.listener = listener;  
	     }  

}
