/*
 * Connects JavaScript running in a WebView to behavior tracking. MaWebChromeClient wraps another
 * WebChromeClient and passes each overridden callback straight to delegate, except onJsPrompt.
 * That method turns a page's prompt(tag, paramJson) into a Behavior, adds it to BehaviorHandle,
 * finishes it at once and always confirms the prompt. AppInfoJsObject and OsJsObject expose
 * @JavascriptInterface methods that let page script read the app key and device id, or the
 * platform name.
 */
package com.belratix.mandroid.itf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.pojo.Behavior;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CPlusBJsInterface {
	private Context context;

	/**
	 * owner supplies the Context for new behaviors, and delegate must be set before any forwarded
	 * callback runs, because each callback calls it directly.
	 */
	final class MaWebChromeClient extends WebChromeClient {
		CPlusBJsInterface owner;
		WebChromeClient delegate;
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			delegate.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			delegate.onReceivedTitle(view, title);
		}
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			delegate.onReceivedIcon(view, icon);
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return delegate.onJsAlert(view, url, message, result);
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return delegate.onJsConfirm(view, url, message, result);
		}
			/**
			 * why为事件tag，paramJson为参数JSON；
			 * 其中flag、itemid、expiretime、updatetime、title、url、cl作为行为字段取出，其余作为扩展参数。
			 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String why,
				String paramJson, JsPromptResult result) {
			// Any Throwable here is only logged, including a failed Track.checkInitialized(), a
			// disabled feature flag, a blank tag or malformed JSON, and the prompt is still
			// confirmed below.
			try{
				Track.checkInitialized();
				//特性开关
				if(ConfigHandle.getFeatureFlag2().equals("0")){
					throw new IllegalArgumentException("c+b接口关闭，不收集日志");
				}
				if(why==null||why.trim().length()==0){
					throw new IllegalArgumentException("onJsPrompt 不存在事件tag");
				}
				String flag="";
				String itemid="";
				String title="";
				String url2="";
				String cl="";
				String updatetime="";
				String expiretime="";
				Map<String, String> pmap=null;
				// Each value is URL-decoded; for example, {"flag":"ok","itemid":"42","k":"a%20b"}
				// gives flag "ok" and itemid "42", and leaves pmap holding {k="a b"}.
				if(paramJson!=null){
					pmap=new HashMap<String, String>();
					JSONObject jo = new JSONObject(paramJson);
					Iterator<String> keys = jo.keys();
					while(keys.hasNext()){
						String key=keys.next();
						String v = jo.getString(key);
						String 	v1=URLDecoder.decode(v);
						pmap.put(key,v1);
					}
					
					// Each reserved key is removed from pmap, so only extension parameters remain
					// in it.
					if(pmap.containsKey("flag")){
						flag=pmap.get("flag");
						pmap.remove("flag");
					}
					if(pmap.containsKey("itemid")){
						itemid=pmap.get("itemid");
						pmap.remove("itemid");
					}
					
					if(pmap.containsKey("expiretime")){
						expiretime=pmap.get("expiretime");
						pmap.remove("expiretime");
					}
					
					if(pmap.containsKey("updatetime")){
						updatetime=pmap.get("updatetime");
						pmap.remove("updatetime");
					}
					
					if(pmap.containsKey("title")){
						title=pmap.get("title");
						pmap.remove("title");
					}
					
					if(pmap.containsKey("url")){
						url2=pmap.get("url");
						pmap.remove("url");
					}
					if(pmap.containsKey("cl")){
						cl=pmap.get("cl");
						pmap.remove("cl");
					}
					
				}
				
				why=why.trim();
				Behavior b=null;
				// An empty remaining map selects the constructor that takes the update and expire
				// times directly; otherwise the two times are set after construction.
				if(pmap==null||pmap.isEmpty()){
					b=new Behavior(owner.context,why,flag,itemid,title,cl,url2,updatetime,expiretime);
				}else{
					b=new Behavior(owner.context,why,flag,pmap,itemid,title,cl,url2,Track.getUserId());
					b.setUpdateTime(updatetime);
					b.setExpireTime(expiretime);
				}
				// This replaces the constructor's map with pmap itself, so params becomes null
				// when paramJson was null.
				b.setParams(pmap);
				// The behavior is added before finishBehavior is called with the same tag and
				// flag, so it is already registered when it is finished.
				BehaviorHandle bh=BehaviorHandle.getInstance(owner.context);
				bh.addBehavior(b);
				bh.finishBehavior(owner.context,why,flag);
			}catch(Throwable t){
				Log.i("c+b不能正确执行：",t.toString());
			}
			// Confirming and returning true tells the WebView the prompt has been handled, so it
			// shows no dialog of its own.
			result.confirm();
			return true;
		}
		@Override
		public void onRequestFocus(WebView view) {
			delegate.onRequestFocus(view);
		}
		@Override
		public void onCloseWindow(WebView window) {
			delegate.onCloseWindow(window);
		}
		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return delegate.onJsBeforeUnload(view, url, message, result);
		}
		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			delegate.onExceededDatabaseQuota(url, databaseIdentifier,
					currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
		}
		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			delegate.onReachedMaxAppCacheSize(requiredStorage, quota,
					quotaUpdater);
		}
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			delegate.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		@Override
		public void onGeolocationPermissionsHidePrompt() {
			delegate.onGeolocationPermissionsHidePrompt();
		}
		@Override
		public void onHideCustomView() {
			delegate.onHideCustomView();
		}
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		@Override
		public boolean onJsTimeout() {
			return delegate.onJsTimeout();
		}
		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			delegate.onReceivedTouchIconUrl(view, url, precomposed);
		}
		
		
	}

	static class AppInfoJsObject {
		/**
		 * Returns JSON with "at" set to the MANA_APPKEY config value and "ma" set to the device
		 * id; if a put throws, the partly built object is still returned.
		 */
		@JavascriptInterface
		public String _getAppInfo() {
			JSONObject jo = new JSONObject();
			try {
				jo.put("at", Track.configHandle.getConfig("MANA_APPKEY"));
				jo.put("ma", Track.getDeviceId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jo.toString();
		}
	}

	static class OsJsObject {
		@JavascriptInterface
		public String _getOs() {
			return "android";
		}
	}
}
