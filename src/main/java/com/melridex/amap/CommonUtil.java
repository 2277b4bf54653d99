/*
 * Holds two static UI helpers: one hides the soft keyboard for a view's window, the other builds a
 * bottom-anchored, screen-wide dialog and wires its buttons from an id-to-listener map.
 */
package com.melridex.amap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.autonavi.jalnovio.R;

import java.util.HashMap;

public class CommonUtil {

	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no input method is active; HIDE_NOT_ALWAYS leaves open a keyboard that
		// the user opened explicitly.
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static Dialog createDialog(Activity context, int layoutId, View view,
			HashMap<Integer, View.OnClickListener> onClicks) {

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The content takes the full display width in pixels and only as much height as it needs.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		final Dialog dialog = new Dialog(context, R.style.dialog);
		if (view != null) {
			dialog.setContentView(view, lp);
		} else {
			// layoutId is used only when no view is passed.
			dialog.setContentView(
					LayoutInflater.from(context).inflate(layoutId, null), lp);
		}
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);

		// buttons mapped to a null listener just close the dialog
		for (int id : onClicks.keySet()) {

			Button btn = null;
			try {
				btn = (Button) dialog.findViewById(id);
				btn.getPaint().setFakeBoldText(true);
			} catch (Exception e) {
				continue;
			}
			if (onClicks.get(id) == null) {
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			} else {
				btn.setOnClickListener(onClicks.get(id));
			}

		}
		return dialog;
	}


}
