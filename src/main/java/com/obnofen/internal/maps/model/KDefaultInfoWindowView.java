/*
 * Builds an info window view in one of two forms. One is a vertical layout showing a marker's
 * title and snippet; the other wraps a view supplied by the caller. Both use a nine-patch
 * background loaded from the app assets. The marker constructor calls initView without the
 * background and then initdefView, which loads it, so neither path loads the background twice.
 */
package com.obnofen.internal.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.internal.driver.base.GlobalSettings;

import java.io.IOException;
import java.io.InputStream;

public class KDefaultInfoWindowView extends LinearLayout 
{
	private TextView titleTextView;
	private TextView snipetTextView;
	private KMarker marker;
	/**
	 * Keeps the marker, sets wrap-content layout and shows the marker's title and snippet on the
	 * nine-patch background.
	 */
	public KDefaultInfoWindowView(final Context context, final KMarker marker)
	{
		super(context);
		this.marker = marker;
		this.initView(false);
		this.initdefView();
	}
	
	/**
	 * Custom-content form: the supplied view must be non-null; it gets fixed padding (5, 10, 5,
	 * 20) and becomes the only child.
	 */
	public KDefaultInfoWindowView(final Context context, final View view)
	{
		super(context);
		this.initView(true);
		view.setPadding(5, 10, 5, 20);
		this.addView(view);
	}
	
	private void initView(final boolean bAddBackground)
	{ 
		// Uses the global context, not the constructor's. If it is null, the method returns before
		// setting layout params or the background.
		Context context = GlobalSettings.getInstance().getContext();
		if (context == null)
		{
			return;
		}
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (bAddBackground)
		{
			this.initBackground();
		}
	}
	
	protected void onLayout (boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
	
	private Drawable bkDrawable;
	/**
	 * An IOException is printed and leaves the view without a background; the stream is closed in
	 * finally on every path.
	 */
	private void initBackground()
	{	
		InputStream is = null;
		try {
			is = this.getResources().getAssets().open("obnofen/mapres/infowindow_bg.9.png");
			bkDrawable = NinePatchDrawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bkDrawable != null)
		{
			// setBackground exists from API 16; older platforms fall back to
			// setBackgroundDrawable.
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				this.setBackground(bkDrawable);
			}
			else
			{
				this.setBackgroundDrawable(bkDrawable);
			}
		}
	}
	
	private void initdefView()
	{
		this.initBackground();
		this.setOrientation(LinearLayout.VERTICAL);
		titleTextView = new TextView(GlobalSettings.getInstance().getContext());
		LayoutParams params = new  LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title has only side margins; the snippet below adds a bottom margin of 20.
		params.setMargins(10, 0, 10, 0);
		titleTextView.setTextSize(16.0f);
		titleTextView.setText(marker.getTitle());
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setLayoutParams(params); 
		// View ids come from the overlay id: marker 7 gives title 73 and snippet 74. The last
		// digit tells the two apart, so different markers get different ids.
		titleTextView.setId(marker.getOverlayId()*10+3); 
		this.addView(titleTextView);
		
		snipetTextView = new TextView(GlobalSettings.getInstance().getContext());
		LayoutParams params1 = new  LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.setMargins(10, 0, 10, 20);
		snipetTextView.setTextSize(14.0f);
		snipetTextView.setSingleLine(true);
		snipetTextView.setEllipsize(TextUtils.TruncateAt.END);
		snipetTextView.setText(marker.getSnippet());
		snipetTextView.setLayoutParams(params1);
        snipetTextView.setId(marker.getOverlayId()*10+4);
		this.addView(snipetTextView);
	}
}
