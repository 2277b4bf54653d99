/*
 * Builds a shareable link for a POI, a route or a navigation destination, has ShortUrlModule
 * shorten it, and passes the short link and a text body to PhoneUtil.makeMessage. Each public
 * share method first calls checkSIMCard and returns early unless the SIM is ready. It then fills
 * text_msg and len_url and calls requestShortUrl. The reply arrives asynchronously in resHandler,
 * which records the short URL in res_url and then calls sendSIMMessage, so the message goes out
 * only after the network round trip. getSpStr and getGeoPoint are independent static helpers that
 * convert map pixel coordinates to and from a PositionEncoder string.
 */
package com.autonavi.minimap.intent;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ShortUrlModule;
import com.autonavi.minimap.protocol.ass.AssShortURLResponsor;
import com.autonavi.minimap.util.ConfigerHelper;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.PhoneUtil;
import com.autonavi.minimap.util.PositionEncoder;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class MessageShared {
	/**
	 * Scale between degrees and the integers PositionEncoder takes: getSpStr multiplies and
	 * truncates to int, and getGeoPoint divides, so precision below 1/con of a degree is dropped;
	 * for example 39.5 becomes 39500000 and back 39.5.
	 */
	static int con = 1000000;

	/**
	 * Result of the last checkSIMCard call; each share method reads it right after calling
	 * checkSIMCard and stops when it is false.
	 */
	boolean message_provided;
	/**
	 * Full URL sent for shortening: shared_msg_url followed by the encoded query parameters.
	 */
	String len_url;
	
	Context context_;
	
	/**
	 * Static, so it is read from ConfigerHelper once and then reused by every later instance; the
	 * constructor reloads it only while it is null or empty.
	 */
	public static String shared_msg_url;
	
	ShortUrlModule shareModule;
	
	ModuleHandler resHandler;
	
	String text_msg = "";
	
	/**
	 * Short URL from the last successful reply; requestShortUrl clears it, so a failed request
	 * sends the text without a link left over from an earlier share.
	 */
	String res_url = "";
	
	public MessageShared(Context instane){
		this.context_ = instane;
		InitHandler();
		message_provided = false;
		InitHandler();
		
		if(null == shared_msg_url || shared_msg_url.length() == 0){
			ConfigerHelper mConfigHelper = ConfigerHelper.getInstance(context_);
			shared_msg_url = mConfigHelper.getShareMsgUrl();
		}
	}
	
	/**
	 * Called from resHandler after a reply. It stops the current module's progress bar and
	 * network, then puts the short link on its own first line when one was obtained, e.g.
	 * "<short>\n<name>\n...". Otherwise it sends text_msg alone.
	 */
	void sendSIMMessage(){
		if(shareModule != null){
			shareModule.destroyProgressBar();
			shareModule.cancelNetwork();
		}
		
		String msg = text_msg; 
		if(res_url.length() > 0){
			msg = res_url + "\n" + text_msg;
		}
		
		PhoneUtil.makeMessage(context_, msg);
	}
	
	/**
	 * 分享兴趣点
	 * @param poi
	 * @param head_msg 分享来源提示
	 */
	public void sharePOI(POI poi, String head_msg){
		CDPoint cd_pt;
		String msg_param;
		
		checkSIMCard();
		if(!message_provided){
			return;
		}
		
		if(poi.mId != null && poi.mId.length() > 0){
			cd_pt = VirtualEarthProjection.PixelsToLatLong(
					poi.getX(), poi.getY(), 20);
			
			// A POI with an id encodes "?p=id,lat,lng,name,addr", with CDPoint.y first because the
			// receiver parses the first coordinate field as latitude.
			msg_param = "?p=" + poi.mId + 
					"," + cd_pt.y + 
					"," + cd_pt.x + 
					"," + poi.getmName() + 
					"," + poi.getmAddr();
			
			text_msg = (poi.getmName() != null ? poi.getmName() : "") + "\n";
			
			if(poi.getmAddr() != null){
				text_msg = text_msg + ":" + poi.getmAddr() + "\n";
			}
			
			if(poi.getmPhone() != null){
				text_msg = text_msg + poi.getmPhone();
			}
			
		}else if(poi.getmAddr() != null 
				&& context_.getString(R.string.LocationMe).equals(poi.getmName())){
			//当前位置
			
			cd_pt = VirtualEarthProjection.PixelsToLatLong(
					poi.getX(), poi.getY(), 20);
			
			// Current-location POI (its name equals the LocationMe string and its address is
			// known) encodes "?q=lat,lng,addr", so the receiver shows it under the address instead
			// of reverse-geocoding it.
			msg_param = "?q=" + cd_pt.y + 
					"," + cd_pt.x +
					"," + poi.getmAddr();
			
			text_msg = poi.getmName() + ":" + poi.getmAddr() + "\n";
			
			if(poi.getmPhone() != null){
				text_msg = text_msg + poi.getmPhone();
			}
			
		}else{
			// Any other POI sends coordinates plus its name, or a trailing empty field when the
			// name is null or empty, e.g. "?q=39.9,116.4,". Java's split drops that trailing
			// field, so the receiver sees only two fields and reverse-geocodes the point.
			cd_pt = VirtualEarthProjection.PixelsToLatLong(
					poi.getX(), poi.getY(), 20);
			String pt_name_ = poi.getmName();
			if( pt_name_ != null && pt_name_.length() > 0 ){
				msg_param = "?q=" + cd_pt.y + 
						"," + cd_pt.x +
						"," + pt_name_ ;
			}else{
				msg_param = "?q=" + cd_pt.y + 
						"," + cd_pt.x +
						"," ;
			}
			text_msg = (pt_name_ != null ? pt_name_ : "") +"\n";
		}
				
		len_url = shared_msg_url + msg_param;
		String head_ = "";
		if(head_msg != null){
			head_ = head_msg;
		}
		
		// The source hint goes after the POI details; in shareRoute and shareNavi it is the whole
		// body text.
		text_msg = text_msg + head_ + "\n";
		requestShortUrl();
	}
	
	/**
	 * 分享路线
	 * @param start_pt
	 * @param start_name
	 * @param end_pt
	 * @param end_name
	 * @param tabIndex
	 * @param method
	 * @param head_msg 分享来源提示
	 */
	public void shareRoute(GeoPoint start_pt, String start_name, 
			GeoPoint end_pt, String end_name, int tabIndex, int method,
			String head_msg){
		CDPoint start_cd_pt, end_cd_pt;
		String msg_param;
		
		checkSIMCard();
		if(!message_provided){
			return;
		}
		
		if(null == start_pt || null == end_pt){
			return;
		}
		
		start_cd_pt = VirtualEarthProjection.PixelsToLatLong(
				start_pt.x, start_pt.y, 20);
		
		end_cd_pt = VirtualEarthProjection.PixelsToLatLong(
				end_pt.x, end_pt.y, 20);
		
		// A null or empty name falls back to a fixed placeholder, so the name field is never
		// blank.
		String start_name_ = "指定位置";
		if(start_name != null && start_name.length() > 0){
			start_name_ = start_name;
		}
		
		// Route parameters form eight comma-separated fields: start lat, lng and name, end lat,
		// lng and name, then tabIndex and method. The receiver rejects a link with fewer than
		// eight.
		msg_param = "?r=" + start_cd_pt.y + 
				"," + start_cd_pt.x + 
				"," + start_name_ + ",";
		
		String end_name_ = "指定位置";
		if(end_name != null && end_name.length() > 0){
			end_name_ = end_name;
		}
		
		msg_param = msg_param + end_cd_pt.y + 
				"," + end_cd_pt.x + 
				"," + end_name_ + ",";
		
		// Negative values are clamped to 0, so the receiver's integer parse always sees a
		// non-negative number.
		if(tabIndex < 0){
			tabIndex = 0;
		}
		
		if(method < 0){
			method = 0;
		}
		
		msg_param = msg_param  + tabIndex + 
				"," + method;
		
		String head_ = "";
		if(head_msg != null){
			head_ = head_msg;
		}
		text_msg = head_ + "\n";
		len_url = shared_msg_url + msg_param;
		requestShortUrl();
	}
	
	/**
	 * 分享导航目的地
	 * @param start_pt
	 * @param end_pt
	 * @param startType
	 * @param head_msg 分享来源提示
	 */
	public void shareNavi(GeoPoint start_pt, 
			GeoPoint end_pt, int startType, String head_msg){
		CDPoint start_cd_pt, end_cd_pt;
		String msg_param;
		
		checkSIMCard();
		if(!message_provided){
			return;
		}
		
		if(null == start_pt || null == end_pt){
			return;
		}
		
		start_cd_pt = VirtualEarthProjection.PixelsToLatLong(
				start_pt.x, start_pt.y, 20);
		
		end_cd_pt = VirtualEarthProjection.PixelsToLatLong(
				end_pt.x, end_pt.y, 20);
		
		// Navigation parameters are five fields: start lat and lng, end lat and lng, then
		// startType.
		msg_param = "?n=" + start_cd_pt.y + 
				"," + start_cd_pt.x + ",";
		
		msg_param = msg_param + end_cd_pt.y + 
				"," + end_cd_pt.x +
				"," + startType;
		
		String head_ = "";
		if(head_msg != null){
			head_ = head_msg;
		}
		text_msg = head_ + "\n";
		len_url = shared_msg_url + msg_param;
		requestShortUrl();
	}
	
	/**
	 * Clears res_url and starts a new ShortUrlModule on each call. The true flag asks for
	 * long-to-short conversion, and replies go to resHandler.
	 */
	private void requestShortUrl(){
		res_url = "";
		shareModule = new ShortUrlModule(context_);
        shareModule.setLongToShortFlag(true);
        shareModule.setParamUrl(len_url);
        shareModule.setHandler(resHandler);
        shareModule.startRequest();
	}
	
	private void InitHandler(){
		// Finishes each share. Code 1001 stores a non-empty result URL and 1002 leaves res_url
		// empty; both then reach sendSIMMessage. Other codes go to ModuleHandler first and send
		// only when it did not handle them.
		resHandler = new ModuleHandler(context_){
			public void handleMessage(Message msg){
				switch (msg.what){					
				case 1001:
					AssShortURLResponsor responsor = (AssShortURLResponsor)msg.obj;
					if(responsor != null){
						String res_url_ = responsor.getResultUrl();
						if(res_url_ != null && res_url_.length() > 0){
							res_url = res_url_;
						}
					}
					break;
				case 1002:
					break;
				default:
					super.handleMessage(msg);
					if(isHandled()){
						return;
					}
					break;
				}
				sendSIMMessage();
			}
		};
	}
	
	/**
	 * Sets message_provided from the SIM state. READY gives true; UNKNOWN and ABSENT give false
	 * and show an alert; any other state gives false with no dialog.
	 */
	public boolean checkSIMCard(){
		int simState = TelephonyManagerEx.instance().getSimState();
		String title = context_.getString(R.string.tel_title);
		String button = context_.getString(R.string.sns_checkin_ok);
		
		if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
			message_provided = false;
			String message = context_.getString(R.string.msg_message_unknow);
			DialogUtil.alertDial(context_, title, message, button);
		} else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			message_provided = false;
			String message = context_.getString(R.string.tel_message_absent);
			DialogUtil.alertDial(context_, title, message, button);
		} else if(simState == TelephonyManager.SIM_STATE_READY){
			message_provided = true;
		} else {
			message_provided = false;
		}
		
		return message_provided;
    }
	
	/**
	 * Converts a zoom-20 pixel point to lat/long, scales both by con to integers and encodes them
	 * with longitude first. getGeoPoint applies the same steps in reverse, so a round trip returns
	 * the pixel up to truncation loss.
	 */
	public static String getSpStr(long x, long y){
		CDPoint cd_pt_ = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
		Point start_pt_pix_ = new Point((int)(cd_pt_.x * con), (int)(cd_pt_.y*con));
		
		PositionEncoder encoder_ = new PositionEncoder();
		return encoder_.LonlatToSP(start_pt_pix_.x, start_pt_pix_.y);
	}
	
	public static GeoPoint getGeoPoint(String str){
		PositionEncoder encoder_ = new PositionEncoder();
		Point pt_ = encoder_.SPToLonlat(str);
		CDPoint cd_pt_ = new CDPoint();
		cd_pt_.x = (double)pt_.x / con;
		cd_pt_.y = (double)pt_.y / con;
		Point cd_pt_pix_ = VirtualEarthProjection.LatLongToPixels(cd_pt_.y, cd_pt_.x, 20);
		return new GeoPoint(cd_pt_pix_.x, cd_pt_pix_.y);
	}
}
