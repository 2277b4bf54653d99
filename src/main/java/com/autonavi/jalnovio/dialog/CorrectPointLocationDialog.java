/*
 * Shows a list of POI error categories for one point. Picking the first item sends a report at
 * once, while items 1 to 4 open PoiDetailErrorActivity to fill in details. Both paths take the
 * item label from the same string array by position and dismiss this dialog first. The report path
 * shows a progress dialog from the app's dialog factory. It then hands that dialog to
 * PoiReportLayout.send, together with the point's coordinates, name and id.
 */
package com.autonavi.jalnovio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.notify.UserPunctutionInfo;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.PoiReportLayout;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;

public class CorrectPointLocationDialog extends CustomAlertDialog {
	/**
	 * Replaced on each request call; the same dialog object is passed to PoiReportLayout.send.
	 */
	ProgressBarStyleDialog mDialog;
	private POI mPoint;

	public CorrectPointLocationDialog(Context context, POI point) {
		super(context);
		mPoint = point;
		setDialogViews();
	}

	private void setDialogViews() {
		setCancelable(true);
		setTitle(getContext().getResources().getString(
				R.string.corrent_point_dialog_title));
		setItems(getContext().getResources().getStringArray(
				R.array.corrent_poi_type), dialogItemClickListener);
		setNegativeButton(getContext().getResources().getString(
				R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {

			}
		});
	}

	private AdapterView.OnItemClickListener dialogItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// Position indexes R.array.corrent_poi_type; positions above 4 do nothing.
			switch (position) {
			case 0:
				submitError(position);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				startActivityToErrorPoi(position);
				break;
			default:
				break;
			}
		}
	};

	boolean errorFlag = false;

	private void submitError(final int position) {

		UserPunctutionInfo info = new UserPunctutionInfo();
		// The error type is the label text at position, which is always 0 on this path.
		info.setPoi_error_type(getContext().getResources().getStringArray(
				R.array.corrent_poi_type)[position]);
		request(info);
		// request has already shown the progress dialog, so only that dialog stays on screen.
		if (isShowing()) {
			this.dismiss();
		}
	}

	/**
	 * Sends the report under a progress dialog. The cast holds only if the factory returns a
	 * ProgressBarStyleDialog for type 3, as CustomDialogFactory does.
	 */
	public void request(UserPunctutionInfo info) {
		mDialog = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(
				3, getContext());
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {

			}
		});
		// Without a point, the report carries only the error type.
		if (mPoint != null) {
			info.setPoi_pixelX(mPoint.getX());
			info.setPoi_pixelY(mPoint.getY());
			info.setPoi_name(mPoint.getCustomName());
			info.setPoiid(mPoint.getmId());
		}
		// Shown before send, which receives the same dialog.
		mDialog.show();
		PoiReportLayout.send(getContext(), info, mDialog, null);
	}

	private void startActivityToErrorPoi(final int position) {
		String[] strings = this.getContext().getResources()
				.getStringArray(R.array.corrent_poi_type);
		Intent intent = new Intent(CorrectPointLocationDialog.this
				.getContext(), PoiDetailErrorActivity.class);
		Bundle bundle = new Bundle();
		// correctID carries the list position, 1 to 4 on this path, and errorinfo carries its
		// label.
		bundle.putBoolean("flag", false);
		bundle.putSerializable("Point", mPoint);
		bundle.putString("errorinfo", strings[position]);
		bundle.putInt("correctID", position);
		intent.putExtras(bundle);
		if (isShowing()) {
			this.dismiss();
		}
		getContext().startActivity(intent);
	}
}
