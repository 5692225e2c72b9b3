/*
 * Cordova plugin that gets the Umeng push registration id and posts it, with the Android id and
 * extra data, to a server URL from string resources. The "UploadTokenTask" action loads its
 * settings on the UI thread, enables push and calls getToken. If the id is already there it is
 * uploaded at once on a new thread. If not, a timer posts to a Handler every TOKEN_INTERVAL ms
 * until the id appears; then polling stops and the upload runs. The timer, device_token and the
 * settings are shared across these steps, and onDestroy stops any polling.
 */
package com.syretro.common;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.syretro.littlesociumapp.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Cordova插件，获取推送token并上传到服务器
 */
public class UploadToken extends CordovaPlugin {

    public CallbackContext callbackContext;
    
    private static final String GET_ACTION = "UploadTokenTask";
    
    /**
     * Poll period in milliseconds; execute replaces it with the token_interval resource, which
     * must parse as an int or parseInt throws NumberFormatException.
     */
    private int TOKEN_INTERVAL = 10000;
    
    private String TOKEN_POST_URL = "";
    
    private String TOKEN_EXTDATA = "";
    
    /**
     * Written by getToken and the Handler, then read by the upload threads.
     */
    private String device_token;
    
    /**
     * getToken replaces this instance, so the cancel calls in the Handler and onDestroy act on the
     * newest timer.
     */
    private Timer mUploadTimer = new Timer();
    
    /**
     * A TimerTask can be scheduled only once, and a cancelled Timer rejects new tasks, so getToken
     * polls on a new timer each time, with a new task that runs this one.
     */
    private TimerTask mUploadTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Hands each poll from the timer thread to the Handler's thread; the message code is
			// not checked there.
			handler.sendEmptyMessage(1);
		}
	};
	
	 private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				device_token = UmengRegistrar.getRegistrationId(webView.getContext().getApplicationContext());
				
	            // When the id appears the timer is cancelled so polling stops. The upload runs on
	            // its own thread, since Android forbids network I/O on the main thread.
	            if(device_token != null && !device_token.equals("")) {
	            	logMsg("~~--- device_token=" +device_token);
	            	mUploadTimer.cancel();
	                new Thread(new Runnable() {
					
					@Override
					public void run() {
										logMsg("Upload Token result ="+uploadToken(device_token,getDeviceId()));
						}
	                }).start();
	               
	            }
			}
	    
	 };
	
	
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext){
    	this.setCallbackContext(callbackContext);
    	
    	if (GET_ACTION.equals(action)) {
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			public void run(){
				TOKEN_POST_URL =  webView.getContext().getApplicationContext().getString(R.string.token_post_url);
				TOKEN_EXTDATA =  webView.getContext().getApplicationContext().getString(R.string.token_extdata);
				// Settings are read on each call, before getToken, so the upload and poll period
				// use the current resources.
				TOKEN_INTERVAL =  Integer.parseInt(webView.getContext().getApplicationContext().getString(R.string.token_interval));
			     PushAgent mPushAgent = PushAgent.getInstance(webView.getContext().getApplicationContext());
			       mPushAgent.enable();
			       getToken();
			       // Reported at once, before any token is found or uploaded.
			       callbackContext.success();
			}
		});
	    		return true;
	    }
    	return false;
    }
    
    private void logMsg(String msg){
		System.out.println(msg);
    }

	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
	
	/**
	 * Uploads right away when an id exists; otherwise starts polling.
	 */
	public void getToken(){
			    device_token = UmengRegistrar.getRegistrationId(webView.getContext().getApplicationContext());
			
				// token not ready yet: poll for it periodically
				if(device_token == null || device_token.equals("")){
					// The old timer is cancelled before it is replaced, so repeated execute calls
					// leave only one poller. A cancelled Timer cannot take new tasks, which is why
					// a new one is made.
					mUploadTimer.cancel();
					mUploadTimer = new Timer();
					mUploadTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mUploadTimerTask.run();
						}
					}, TOKEN_INTERVAL, TOKEN_INTERVAL);
					 
				}else{
					logMsg("~~--- device_token=" +device_token);
					 new Thread(new Runnable() {
						
						@Override
						public void run() {
							logMsg("Upload Token result ="+uploadToken(device_token,getDeviceId()));
						}
					 }).start();
				}
	}
	
    /**
     * Posts the form and returns the response body, or null if any step throws. The result is only
     * logged by callers.
     */
    public String uploadToken(String token,String deviceid){

		HttpClient httpclient = null;
		BufferedReader in = null;
		String result = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpPost uploadTokenReq = new HttpPost();
			// 设置参数
			uploadTokenReq.setURI(new URI(TOKEN_POST_URL));
			uploadTokenReq
					.addHeader("content-type",
							"application/x-www-form-urlencoded");
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("token",token));
			param.add(new BasicNameValuePair("deviceid",deviceid));
			param.add(new BasicNameValuePair("devicetype","1"));
			param.add(new BasicNameValuePair("data",TOKEN_EXTDATA));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
			uploadTokenReq.setEntity(entity);
			HttpResponse response = httpclient.execute(uploadTokenReq);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			// Lines are joined with no separator, so a body of "ok\ndone" comes back as "okdone".
			StringBuffer sb = new StringBuffer("");  
		    String line = "";  
		    while ((line = in.readLine()) != null) {  
		       sb.append(line);  
		    }  
		    result = sb.toString();  
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is closed and the client's connections are shut down whether the request
			// worked or failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
    
    @Override
    public void onDestroy() {
    	// Stops any pending polling when the plugin is destroyed.
    	mUploadTimer.cancel();
    }
    
    private String getDeviceId(){
    	// Sent as the "deviceid" form field next to the push token.
    	return Settings.Secure.getString(this.cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
}
