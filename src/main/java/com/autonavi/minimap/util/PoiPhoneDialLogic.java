/*
 * Dials a POI's phone. Numbers parsed from the POI by POIParseHelper go to a pick list when there
 * are several; otherwise a confirm dialog dials the first number, if there is one. Dialing goes
 * through goDial, which only opens the dialer with the number filled in.
 */
package com.autonavi.minimap.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;

/**
 * poi拨号逻辑
 * POI CALL LOGIC
 */

public class PoiPhoneDialLogic {

	public static void goDial(Context context,String buf){
		 if (null!=buf) {
				// Hyphens are removed before the tel URI is built, so "010-1234" becomes 0101234;
				// a null number does nothing.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", buf.replace("-", ""), null));
		    	context.startActivity(it);
		 }
	}
	
	public static void dialPoiPhones(final Context context,POI poi){
		final String[] phoneNum = POIParseHelper.parsePoiPhones(poi);
		// Two or more numbers show a list; exactly one, or an empty array, takes the confirm path.
		if (phoneNum!=null&&phoneNum.length>1) {
			CustomSimpleListDialog phoneListDialog = CmccListDialogBuilder.buildeSimpleListDialog(context,  R.string.sns_choic_number, phoneNum, new CustomSimpleListDialog.OnDialogListItemClicked() {

				@Override
				public boolean onItemClicked(DialogInterface dialog,
						AdapterView<?> parent, View view, int position, long id) {
					// position indexes the same array that was handed to the list.
					goDial(context, phoneNum[position]);
					return false;
				}
			});
			phoneListDialog.setCancelText(com.valvatec.explain.R.string.cancel);
			phoneListDialog.setNeutralBtnOnclickListenner(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			phoneListDialog.show();
		}else{
			DialogInterface.OnClickListener onConfirmListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With an empty array, confirming has no effect.
					if (phoneNum.length > 0) {
						goDial(context, phoneNum[0]);
					}
				}
			};
			DialogUtil.buildPoiPhoneConfirmDialog(context, onConfirmListener).show();
		}
	}
}
