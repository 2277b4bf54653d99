/*
 * Builds a native order view from an order page's HTML. makeView turns p tags into title, content
 * or a fallback tip line, and a tags with href into buttons in the bottom bar. A button click
 * either goes back or loads its URL through the inherited notifier methods, adding a typed check
 * code for month or count orders. getOrderView and isCheckCodeNeeded report the state left by the
 * last makeView call, so they mean something only after it. A false result means nothing could be
 * shown or the parse threw.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.msp.CheckCode;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderViewMakerWlan extends OrderViewMaker {

    private static final String LOG_TAG = OrderViewMakerWlan.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    
	/**
	 * Replaced on each makeView call and null before the first one; button listeners look up the
	 * check-code widgets in it when clicked, not when built.
	 */
	private View mOrderView;
	/**
	 * Reset to false at the start of makeView and set once by the first button URL whose order
	 * type needs a check code.
	 */
	private boolean mCheckCodeNeeded;
	
	
	public OrderViewMakerWlan(Context context,Handler handler){
		super(context,handler);
	}
	
	@Override
	public View getOrderView() {
		return  mOrderView;
	}

	@Override
	public boolean isCheckCodeNeeded() {
		return mCheckCodeNeeded;
	}

	@Override
	public boolean makeView(String content) {
		
	    /**
	     * 必须捕捉异常，有可能移动网页后台有变动，导致解析失败
	     */
		try
		{
			
    		final Context context=getContext();
    		// Inflated with no parent; content rows and buttons are added into its content_layout
    		// and bottmbutton_layout children.
    		mOrderView=LayoutInflater.from(context).inflate(R.layout.order_view, null, false);
    		mCheckCodeNeeded=false;
    		
    		// 内容显示
    		LinearLayout layout=(LinearLayout) mOrderView.findViewById(R.id.content_layout);
            // Only tags whose align value is "left" and whose text is non-null become rows: the
            // first is the title and each later one is content, so nPCount counts the title as
            // well.
            List<TagInfo> pTags = searchTagInfo(content, "p", "align");
            Iterator<TagInfo> pTagIterator = pTags.iterator();
            int nPCount = 0;
    		while(pTagIterator.hasNext()) {
    			TagInfo tagInfo=pTagIterator.next();
    			String innerText=tagInfo.getInnerText();
    			final String align=(String)tagInfo.getAttributes().get("align");
    			
    			//align="left"代表要显示内容的<p>标签
    			if(align!=null&&innerText!=null&&align.equals("left")) {
    				
    				LinearLayout items_layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items,null,false);
    				
    				TextView txtView=null;
    				//除第一个标签外，均视为内容
    				if(nPCount==0) {
    					txtView=(TextView) items_layout.findViewById(R.id.txt_order_title);
    					
    				}
    				else {
    					txtView=(TextView) items_layout.findViewById(R.id.txt_order_content);
    				}
    				
    				// A view can have only one parent, so the text view is detached from its
    				// inflated holder before layout.addView; without this the add would throw, and
    				// the holder is then dropped.
    				items_layout.removeView(txtView);
    				txtView.setText(innerText);
    				layout.addView(txtView);
    				nPCount++;
    			}
            }
    		// Example: if no p tag is left-aligned, the first non-empty text without the marker
    		// phrase is shown as a result tip. If every text is empty or contains the phrase,
    		// nPCount stays 0 and the method returns false before any button is built.
    		if(nPCount==0) {
    			/**
    			 * 没有可显示的内容时，取第一条非空且不含“和地图”的语句
    			 * 作为结果提示显示出来
    			 */
    			Iterator<TagInfo> searchTagsIterator = pTags.iterator();
    			while(searchTagsIterator.hasNext()) {    				
    				String strFlash = searchTagsIterator.next().getInnerText();
    				if(!TextUtils.isEmpty(strFlash)&&strFlash.indexOf("和地图")==-1) {
    					LinearLayout flash_items_layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items,null,false);
    					
        				    TextView flashView=null;
        					flashView=(TextView) flash_items_layout.findViewById(R.id.txt_order_result_tip);
        					
        				    flash_items_layout.removeView(flashView);
        				    flashView.setText(strFlash);                				
            				layout.addView(flashView);
        				
                    	nPCount++;
                    	break;
    				}
    			
    			}
    		}
    		if(nPCount==0) return false;
    		
    		//按钮显示
    		LinearLayout bottomLayout=(LinearLayout) mOrderView.findViewById(R.id.bottmbutton_layout);
    		
            List<TagInfo> buttonATags =  searchTagInfo(content, "a", "href");
            // The total count, not the loop position, picks the layout below, so a single link is
            // handled differently from two or more.
            int buttonCount=buttonATags.size();
            
            Iterator<TagInfo> buttonATagsIterator = buttonATags.iterator();
	        while (buttonATagsIterator.hasNext()) {
	    	
	    	LinearLayout button_layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.order_view_items,null,false);
	    	final Button btn=(Button) button_layout.findViewById(R.id.btn_order);
	    	button_layout.removeView(btn);
	    	
	    	TagInfo tagInfo=buttonATagsIterator.next();
	    	final String url=(String) tagInfo.getAttributes().get("href");
	    	String btnText=tagInfo.getInnerText();
	    	
	    	// Only the first URL that needs a check code wires the image's reload click and starts
	    	// the first image load; that image click always reloads with this first URL.
	    	if(!mCheckCodeNeeded&&ifCheckCodeNeeded(url)) {
	    		mCheckCodeNeeded=true;
	    		mOrderView.findViewById(R.id.check_code_image).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						notifierLoadCheckCode(url);
					}
				});
	    		notifierLoadCheckCode(url);
	    	}
	    	
	    	
	    	btn.setTag(url);
	    	btn.setText(btnText);
	    	btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Button btn=(Button) view;
					final String btnText=btn.getText().toString();
					// A button labelled with the back text navigates back instead of loading its
					// href.
					if("返回".equals(btnText)) {
						notifierGoBack();
					}
					else {
						String detailUrl=(String) btn.getTag();
						// The code is appended only while the check_code view is visible; when it
						// is not, the stored URL is loaded unchanged.
						if(ifCheckCodeNeeded(url)) {
							View checkCode=mOrderView.findViewById(R.id.check_code);
							if(checkCode.getVisibility()==View.VISIBLE) {
								String strCheckCode=((EditText)mOrderView.findViewById(R.id.check_code_input)).getText().toString().trim();
								if(TextUtils.isEmpty(strCheckCode)) {
									Toast.makeText(mOrderView.getContext(), R.string.get_checkcode_null, Toast.LENGTH_SHORT).show();
									return;
								}
								
								ImageView checkCodeImg=(ImageView)mOrderView.findViewById(R.id.check_code_image);
								CheckCode strCheckCodeId=(CheckCode) checkCodeImg.getTag();
								// The image's tag is expected to hold a CheckCode. An expired one
								// reloads the image and aborts the click, while a null tag skips
								// the expiry check.
								if(strCheckCodeId!=null && strCheckCodeId.isExpired()) {
									Toast.makeText(mOrderView.getContext(), R.string.get_checkcode_expired, Toast.LENGTH_SHORT).show();
									notifierLoadCheckCode(url);
									return;
								}
								
								// Example: url "a?b=1" with code 1234 gives
								// "a?b=1&checkCode=1234", and url "a" gives "a?checkCode=1234".
								detailUrl+=((url.contains("?"))? "&":"?");
								detailUrl+="checkCode="+strCheckCode;
							}
						}
						
						notifierLoadUrl(detailUrl);
					}
				}
			});
	    	
	    	// With two or more buttons each gets weight 1 and they share the bar. With exactly
	    	// one, it sits between two invisible weight-1 spacers, so it stays centred.
	    	if(buttonCount>1) {
	    		LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) btn.getLayoutParams();
    			params.weight=1;
    			params.gravity=android.view.Gravity.CENTER_VERTICAL;
    			btn.setLayoutParams(params);
	    		bottomLayout.addView(btn);
	    	}
	    	else if(buttonCount>0){
	    		
	    		Button btnSpace=getButton();
	    		btnSpace.setVisibility(View.INVISIBLE);
	    		bottomLayout.addView(btnSpace);

	    		LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) btn.getLayoutParams();
    			params.weight=1;
    			btn.setLayoutParams(params);
	    		bottomLayout.addView(btn);
	    		
	    		btnSpace=getButton();
	    		btnSpace.setVisibility(View.INVISIBLE);
	    		bottomLayout.addView(btnSpace);
	    	}
	    }
	        return true;
		}
         catch (RuntimeException e) {
            logger.warn("移动网页有变动，自动切换到WebView视图模式！",e);
            return false;
        }
	}
	
	
	/**
	 * 是否需要检查验证码<br >
	 * 月包和次包使用验证码
	 * @param url
	 * @return 返回true表示需要验证码， 返回false表示不需要验证码
	 */
	private boolean ifCheckCodeNeeded(String url) {
		// A null URL returns false without an order-type lookup.
		if(url != null){
			OrderDataLoaderWlan.OrderType orderType = OrderDataLoaderWlan.OrderType.getInstance(url);
			return (orderType == OrderDataLoaderWlan.OrderType.monthOrder || orderType == OrderDataLoaderWlan.OrderType.countOrder);
		}
		return false;
	}
	
	
	/**
	 * 生成按钮
	 */
	private Button getButton() {
		// Inflates a fresh holder on each call so every spacer is a separate view; its weight and
		// gravity match the multi-button layout.
		LinearLayout btnLayout=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.order_view_items,null,false);
    	Button btn=(Button) btnLayout.findViewById(R.id.btn_order);
    	btnLayout.removeView(btn);

    	LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) btn.getLayoutParams();
		params.gravity=android.view.Gravity.CENTER_VERTICAL;
		params.weight=1;
		btn.setLayoutParams(params);
		return btn;
	}
	
}
