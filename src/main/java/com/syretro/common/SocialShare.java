/*
 * Cordova plugin that shares a title, text, image URL and link to WeChat chat, WeChat Moments,
 * Sina Weibo or QQ Zone, chosen by the action name. execute takes these fields from the first
 * argument's JSON object, reloads the app ids from string resources, runs initShare, then runs one
 * private share helper. The helpers rely on the context, mController and mTencent that initShare
 * sets up, so initShare must run before any of them. Every share runs on the UI thread except QQ
 * Zone, which runs on Cordova's thread pool.
 */
package com.syretro.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syretro.littlesociumapp.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社会化分享的JS插件
 */
public class SocialShare extends CordovaPlugin {
	/**
	 * Set in initShare from the WebView; used by the UMeng postShare calls and by the QQ Zone
	 * error Toast.
	 */
	private Context context = null;
	
	/**
	 * Created only on the first initShare call, so the two WeChat handlers are registered once,
	 * with the WeChat ids read on that first call.
	 */
	UMSocialService mController = null;

    /**
     * These four defaults are overwritten from string resources at the start of every execute
     * call, before initShare reads them.
     */
    public String wx_appID = "1"; 
    public String wx_appSecret = "2"; 
    public String QQ_APPID = "3"; 
    public String QQ_APPKEY = "4";
    
    /**
     * Recreated on every initShare call, so it always uses the QQ_APPID just loaded in execute.
     */
    private Tencent mTencent;
    
    public CallbackContext callbackContext;
    
    public final String SHARE_ACTION_WX = "wx";
    public final String SHARE_ACTION_WXCIRCLE = "wxcircle";
    public final String SHARE_ACTION_QQZONE = "qqzone";
    public final String SHARE_ACTION_WB = "weibo";
    
    /**
     * Kept between calls: if a later execute has no arguments, the previous call's title, content
     * and URLs are shared again.
     */
    public JSONObject jsonObj = new JSONObject();
    public boolean result = false;
    
	/**
	 * Must run before any share helper, since they use context, mController and mTencent.
	 */
	protected void initShare(){
		
		context = this.webView.getContext();
		
		mTencent = Tencent.createInstance(QQ_APPID,this.webView.getContext().getApplicationContext());

		if(mController == null){
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			//wx handle
			UMWXHandler wxHandler = new UMWXHandler(this.cordova.getActivity(),wx_appID,wx_appSecret);
			wxHandler.addToSocialSDK();
			//wx circle handle
			UMWXHandler wxCircleHandler = new UMWXHandler(this.cordova.getActivity(),wx_appID,wx_appSecret);
			// This second handler is flagged for Moments, so WEIXIN_CIRCLE posts go through it and
			// WEIXIN posts through the first.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		}
	}
    
    /**
     * Builds WeChat chat content on the shared controller and posts it; the listener ignores the
     * result, so the JS side is never told the outcome.
     */
    private void shareToWxByUM(String title, String content,String shareImgUrl, String shareUrl){

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// Null or empty content leaves the share text unset; only a non-empty value is applied.
		if(content == null || content.equals("")) {
		}else{
			weixinContent.setShareContent(content);
		}
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		// With no image URL the bundled app icon is sent; getStrFromJObj gives "" for a missing
		// key, so this branch covers an absent "imgurl".
		if(shareImgUrl == null || "".equals(shareImgUrl) ){
			weixinContent.setShareImage(new UMImage(this.cordova.getActivity(), R.drawable.icon));
		}else{
			weixinContent.setShareImage(new UMImage(this.cordova.getActivity(), shareImgUrl));
		}
		// The media is stored on the shared controller first and then posted, so the two calls
		// must stay in this order.
		mController.setShareMedia(weixinContent);
		mController.postShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {

		}
		});
    
    }
    
    /**
     * Same flow as shareToWxByUM, but with Moments content and the WEIXIN_CIRCLE platform.
     */
    private void shareToWxCircleByUM(String title, String content,String shareImgUrl, String shareUrl){

		CircleShareContent circleMedia = new CircleShareContent();
		if(content == null || content.equals("")){
		}else{
			circleMedia.setShareContent(content);
		}
		circleMedia.setTitle(title);

		if(shareImgUrl == null || "".equals(shareImgUrl)){
			circleMedia.setShareImage(new UMImage(this.cordova.getActivity(), R.drawable.icon));
		}else{
			circleMedia.setShareImage(new UMImage(this.cordova.getActivity(), shareImgUrl));
		}
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			}
		});
	    
    }
    
    /**
     * Only the content text reaches Weibo; title, image and link are accepted but not used.
     */
    private void shareToSinaByUM(String title, String content,String shareImgUrl, String shareUrl){
		mController.setShareContent(content);
		mController.postShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			}
		});
    
    }
    
    /**
     * Shares through the Tencent SDK, not the UMeng controller. The image list always has one
     * entry, even when shareImgUrl is "".
     */
    private void shareToQzone(String title, String content,String shareImgUrl, String shareUrl){
		Bundle params = new Bundle();
		// 1 = image-text share
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", shareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareImgUrl);
		params.putStringArrayList("imageUrl", imageUrls);

		// Cancel and completion are only logged; an error also shows a short Toast telling the
		// user to check their QQ version.
		mTencent.shareToQzone(this.cordova.getActivity(), params, new IUiListener() {
			@Override
			public void onCancel() {
				System.out.println("~~QQzone onCancel");
			}
			@Override
			public void onComplete(Object response) {
				System.out.println("~~QQzone onComplete");
			}
			@Override
			public void onError(UiError e) {
				System.out.println("~~QQzone onError");
				// A Toast needs a Looper, so it is shown from the UI thread.
				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run(){
						Toast.makeText(context, "分享QZONE失败，请检查QQ版本是否为最新版", Toast.LENGTH_SHORT)
						.show();
					}
				});
			}
		});

    }
    
    /**
     * Returns true for the four known actions and false for any other, which Cordova reports to JS
     * as an invalid action.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext){
    	this.setCallbackContext(callbackContext);
        
    	if(args != null && args.length() >0){
			try {
				// Replaces the stored object only when an argument exists; a JSONException keeps
				// the previous one.
				this.jsonObj = (JSONObject)args.get(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	
    	// Each missing key yields "", so a share can proceed with empty fields.
    	final String title = getStrFromJObj("title",this.jsonObj);
    	final String content = getStrFromJObj("content",this.jsonObj);
    	final String shareImgUrl = getStrFromJObj("imgurl",this.jsonObj);
    	final String shareUrl = getStrFromJObj("url",this.jsonObj);
    	
    	// Read before initShare on each call; only mTencent picks up new values, since the WeChat
    	// handlers are built once.
    	QQ_APPID = this.webView.getContext().getApplicationContext().getString(R.string.qq_appid);
    	QQ_APPKEY = this.webView.getContext().getApplicationContext().getString(R.string.qq_appkey);
    	wx_appID = this.webView.getContext().getApplicationContext().getString(R.string.wx_appID); 
        wx_appSecret = this.webView.getContext().getApplicationContext().getString(R.string.wx_appSecret); 
        
        logMsg("~~--- wx_appID="+wx_appID);
        // The secret and key are masked in the log; only the ids are printed.
        logMsg("~~--- wx_appSecret=***");
        logMsg("~~--- QQ_APPID="+QQ_APPID);
        logMsg("~~--- QQ_APPKEY=***");
        
    	initShare();
    	
    	boolean handled = false;
    	if (SHARE_ACTION_WB.equals(action)) {
    		// success() is sent right after postShare returns, before the user finishes sharing,
    		// so it means "started", not "shared".
    		this.cordova.getActivity().runOnUiThread(new Runnable() {
    			public void run(){
    		        shareToSinaByUM(title,content,shareImgUrl,shareUrl);
    		        callbackContext.success();
    			}
    		});
    	    handled = true;
    	}
    	else if (SHARE_ACTION_WX.equals(action)) {
    		   this.cordova.getActivity().runOnUiThread(new Runnable() {
        			public void run(){
        		        shareToWxByUM(title,content,shareImgUrl,shareUrl);
        		    	callbackContext.success();
        			}
        		});
        	    handled = true;
        } 
    	else if (SHARE_ACTION_WXCIRCLE.equals(action)) {
    		   this.cordova.getActivity().runOnUiThread(new Runnable() {
       			public void run(){
        		        shareToWxCircleByUM(title,content,shareImgUrl,shareUrl);
       			     	callbackContext.success();
       			}
       		});
    	     handled = true;
         }
    	else if (SHARE_ACTION_QQZONE.equals(action)) {
    		// This action runs off the UI thread; the Toast in its error listener is posted back
    		// to the UI thread.
    		this.cordova.getThreadPool().execute(new Runnable() {
    			public void run(){
    		        shareToQzone(title,content,shareImgUrl,shareUrl);
    		     	callbackContext.success();
    			}
    		});
    	    handled = true;
    	    return true;
         }
    	
    	return handled;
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
	 * org.json's getString throws JSONException for a missing key, which is caught and leaves "".
	 * For {"title":"Hi"}, key "title" gives "Hi" and key "url" gives "". A null object also gives
	 * "".
	 */
	public static String getStrFromJObj(String key,JSONObject jObject){
		String str = "";
		try {
			if(jObject == null){
				str = "";
			}else if(jObject.getString(key)== null){
				str = "";
			}else{
				str = jObject.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
}
