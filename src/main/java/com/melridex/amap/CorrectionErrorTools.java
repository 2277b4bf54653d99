/*
 * Runs a two-step error report for a shop. A bottom dialog lets the user pick what is wrong. A
 * second dialog then optionally asks for the corrected text and, on OK, sends it in the background
 * behind a progress dialog, ending with a success or failure toast. All state is static: the shop
 * id, both dialogs and the progress dialog. So only one flow is tracked at a time, and a new call
 * replaces the earlier references. SendCorrection dismisses the progress dialog that the OK
 * handler created.
 */
package com.melridex.amap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.InformationCorrector;

import java.util.HashMap;

public class CorrectionErrorTools {

	private static String shopId;
	private static Dialog shopDialog;
	private static ProgressDialog progressDialog;

	public static void showShopCorrection(Activity context, String shopId) {
		if (shopId == null) {
			return;
		}
		// Kept in a static field because the shared correctShop listener has no other way to learn
		// which shop the dialog was opened for.
		CorrectionErrorTools.shopId = shopId;
		HashMap<Integer, View.OnClickListener> map = new HashMap<Integer, View.OnClickListener>();
		map.put(R.id.correction_error_shop_closed, correctShop);
		map.put(R.id.correction_error_shop_name, correctShop);
		map.put(R.id.correction_error_shop_phone, correctShop);
		map.put(R.id.correction_error_shop_logo, correctShop);
		// Cancel uses the same listener; its id matches no branch there, so it only dismisses the
		// dialog.
		map.put(R.id.correction_error_shop_cancel, correctShop);

		CorrectionErrorTools.shopDialog = CommonUtil.createDialog(context,
				R.layout.correction_error_shop, null, map);
		shopDialog.show();
	}

	private static View.OnClickListener correctShop = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (CorrectionErrorTools.shopDialog != null) {
				CorrectionErrorTools.shopDialog.dismiss();
				CorrectionErrorTools.shopDialog = null;
			}
			final Context context = v.getContext();
			int id = v.getId();
			// Type 1 makes SendCorrection call the store endpoint. The field names destroy, name,
			// tel and logo say which shop field is reported, and only name and tel ask for text.
			if (id == R.id.correction_error_shop_closed) {
				CorrectionErrorTools.showItemCorrection(context,
						1,
						CorrectionErrorTools.shopId, "destroy", false, null,
						"信息纠错");
			} else if (id == R.id.correction_error_shop_name) {
				CorrectionErrorTools.showItemCorrection(context,
						1,
						CorrectionErrorTools.shopId, "name", true,
						context.getString(R.string.correction_error_item_hint_shop_name), "信息纠错");
			} else if (id == R.id.correction_error_shop_phone) {
				CorrectionErrorTools.showItemCorrection(context,
						1,
						CorrectionErrorTools.shopId, "tel", true,
						context.getString(R.string.correction_error_item_hint_shop_phone), "信息纠错");
			} else if (id == R.id.correction_error_shop_logo) {
				CorrectionErrorTools.showItemCorrection(context,
						1,
						CorrectionErrorTools.shopId, "logo", false, null, "信息纠错");
			}

		}
	};

	private static Dialog itemDialog = null;

	public static void showItemCorrection(final Context context,
			final int type, final String shopId, final String fieldName,
			final boolean hasInput, final String title, String subTitle) {

		// If dismiss throws, itemDialog is not cleared, and the old dialog is reused below without
		// resetting its subtitle.
		if (itemDialog != null) {
			try {
				itemDialog.dismiss();
				itemDialog = null;
			} catch (Exception e) {
			}
		}

		if (itemDialog == null) {
			itemDialog = new Dialog(context, R.style.dialog);
			itemDialog.setContentView(R.layout.correction_error_item);

			TextView subTitleView = (TextView) itemDialog
					.findViewById(R.id.correction_error_item_title);
			subTitleView.setText(subTitle);
		}
		final EditText itemContent = (EditText) itemDialog
				.findViewById(R.id.correction_error_item_content);

		// The title argument serves as the input hint, not as dialog title text.
		if (!hasInput) {
			itemContent.setVisibility(View.GONE);
		} else {
			itemContent.setHint(title);
			itemContent.setVisibility(View.VISIBLE);
		}

		View view = itemDialog.findViewById(R.id.correction_error_item_ok);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasInput) {
					String content = itemContent.getText().toString();
					// Empty input is ignored and the dialog stays open.
					if (!TextUtils.isEmpty(content)) {
						itemDialog.dismiss();
						itemDialog = null;
						progressDialog = ProgressDialog
								.show(context,
										null,
										context.getResources()
												.getString(
														R.string.correction_error_item_sendmsg),
										true, false);
						new SendCorrection(context, type, shopId, fieldName,
								content).execute();
					}
				} else {
					itemDialog.dismiss();
					itemDialog = null;
					progressDialog = ProgressDialog
							.show(context,
									null,
									context.getResources()
											.getString(
													R.string.correction_error_item_sendmsg),
									true, false);
					// Fields without input send null content.
					new SendCorrection(context, type, shopId, fieldName, null)
							.execute();
				}
			}
		});
		view = itemDialog.findViewById(R.id.correction_error_item_cancel);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemDialog.dismiss();
				itemDialog = null;
			}
		});

		itemDialog.show();
	}

	static class SendCorrection extends AsyncTask<Integer, Void, Boolean> {
		private Context context;
		private int type;
		private String shopId;
		private String fieldName;
		private String content;

		public SendCorrection(Context context, int type, String shopId,
				String fieldName, String content) {

			this.context = context;
			this.type = type;
			this.shopId = shopId;
			this.fieldName = fieldName;
			this.content = content;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean res = false;
			// type 1 is a store correction, anything else a mall correction
			if (type == 1) {
				res = InformationCorrector.httpStoreInformationCorrect(shopId,
						fieldName, content);
			} else {
				res = InformationCorrector.httpMallInformationCorrect(shopId,
						fieldName, content);
			}
			return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			this.showResult(result);
		}

		/**
		 * Runs on the UI thread from onPostExecute, so it can dismiss the progress dialog and show
		 * a toast.
		 */
		protected void showResult(Boolean result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result) {
				Toast.makeText(
						context,
						context.getString(R.string.correction_error_item_submit_success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getString(R.string.correction_error_item_submit_failure),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
