/*
 * Sends encrypted JSON POST requests through one shared Volley queue. post creates the queue when
 * needed, merges device fields with the caller's parameters, AES-encrypts them into a data field
 * and tags the request with its URL. cancelPendingRequests uses that tag to cancel requests for
 * the most recent URL, and releaseVolleyClient drops the queue so the next post builds a new one.
 */
package com.calvenex.appkettle.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calvenex.appkettle.ui.KettleApp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHttpUtil {
	private static RequestQueue mQueue;
	private static KettleApp app = KettleApp.getInstance(); 
	private static final int TIME_OUT = 1000 * 15;
	private static String mUrlString;
	private static HttpStack stack;
	public static final int SUCCESS_CODE = 200;

	//初始化Volley对象
	public static RequestQueue InitVolleyClient(){
		// Runs on first use or after releaseVolleyClient; the queue is built from the application
		// context.
		if(mQueue == null && stack == null){
			synchronized (VolleyHttpUtil.class) {
			    if (Build.VERSION.SDK_INT >= 9){ 
			    	stack = new OkHttpStack();
			    }
			    
			    mQueue = Volley.newRequestQueue(app.getApplicationContext());
			} 
		}
		return mQueue;
	}
	
	//直接使用volley实现请求
		public static void post(String urlString, Response.Listener<JSONObject> listener, 
				Response.ErrorListener errorListener, Map<String, String> mapPar) {
			InitVolleyClient();
			
			JSONObject reqObject=new JSONObject();
			MD5.getMD5Key();
			
			JSONObject obj = new JSONObject();
	        Iterator<Map.Entry<String, String>> iter = mapPar.entrySet().iterator();
	        try{
	        	// Device fields go in first, so a caller parameter with the same key replaces
	        	// them.
	        	obj.put("lang", KettleApp.Accept_Language);
				obj.put("OS_TYPE", "android");
				obj.put("OS_VERSION", KettleApp.MOBILE_OS_VERSION); // 手机系统版本号
				obj.put("OS_MODEL", KettleApp.MOBILE_OS_MODEL); // 设备型号
				
	            while (iter.hasNext()) {
	                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
	                String key = entry.getKey();
	                String val = entry.getValue();
	                obj.put(key,  val);
	            }
	            
	            obj.toString();
	            // If building or encrypting the JSON throws, the error is only printed and
	            // reqObject may be sent without data.
	            reqObject.put("data", AES.Encrypt(obj.toString()));
	    	}catch(Exception e){
	    		e.printStackTrace();
			}
		    JsonObjectRequest jsonRequest =new VolleyStringRequest(Method.POST, urlString, reqObject,listener, errorListener);
		    //设置重连机制, 超时时间, 最大重试次数, 指数
		    RetryPolicy retryPolicy = new DefaultRetryPolicy(TIME_OUT, 
		    		2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		    
		    // 15 s timeout, up to 2 retries, default backoff multiplier.
		    jsonRequest.setRetryPolicy(retryPolicy);
		    	    
		    jsonRequest.setTag(urlString);
		    // Only the latest URL is kept, so cancelPendingRequests cancels every queued request
		    // tagged with that URL and no others.
		    mUrlString = urlString;
		    
		    mQueue.add(jsonRequest);
		}
	
	//释放Volley静态变量
	public static void releaseVolleyClient() {
		if (mQueue != null) {
			mQueue = null;
			stack = null;
			mUrlString = null;
		}
	}
	
	//取消最近一次请求的URL对应的请求
	public static void cancelPendingRequests(){
		if (mQueue != null && !TextUtils.isEmpty(mUrlString))
		  mQueue.cancelAll(mUrlString);
	}
}
