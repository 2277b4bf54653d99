/*
 * Shows plain Dialog objects inside DialogFragments so they follow the activity's fragment
 * lifecycle, and keeps a list of the fragments it has shown. showDialog wraps a dialog and shows
 * it; DismissDialog finds the fragment holding a dialog and dismisses it. After
 * setActivitySave(true), showDialog does nothing and DismissDialog only clears the dialog
 * reference, because fragment transactions fail once state is saved. A fragment left without a
 * dialog swaps in a placeholder alert and dismisses itself when it is re-created or resumed.
 */
package com.autonavi.jalnovio.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.widget.ProgressDlg;

import java.util.ArrayList;

public class FragDialogManager {
	public static class FragDialog extends DialogFragment {
		/**
		 * instance is static: each getInstance call overwrites it, so it refers to the newest
		 * fragment. mMgr is the manager that created this fragment.
		 */
		private FragDialogManager mMgr;
		private static FragDialog instance;
		/**
		 * The wrapped dialog; null before setdlg or after RemoveDialogBackground cleared it.
		 */
		private Dialog mdlg=null;
		private DialogInterface.OnCancelListener  cancelListener =null; 
		DialogInterface.OnDismissListener dismissListener=null;

		public static FragDialog getInstance(final FragDialogManager mgr) {
			instance = new FragDialog();
			instance.mMgr = mgr;
			instance.setCancelable(true);
			return instance;
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// With no wrapped dialog, a placeholder alert is returned so there is still something
			// to show, and the fragment dismisses itself.
			if (mdlg == null) {
				mdlg = getErrorDialog();
				this.dismiss();
			}
			return mdlg;
		}
		public void setdlg(final Dialog dlg) {
			mdlg = dlg;
			// DialogFragment takes over its dialog's cancel and dismiss callbacks, so the original
			// listeners are copied here and forwarded by onCancel and onDismiss. setdlg(null)
			// keeps whatever listeners were copied earlier.
			if (this.mdlg instanceof CustomAlertDialog) {
				cancelListener = ((CustomAlertDialog) mdlg).getCancelListener();
				dismissListener =((CustomAlertDialog) mdlg).getDismissListener();
			} else if (this.mdlg instanceof ProgressDlg) {
				cancelListener = ((ProgressDlg) mdlg).getCancelListener();
				dismissListener = ((ProgressDlg) mdlg).getDismissListener();
			} 
		}
		/**
		 * 恢复时若对话框已不存在，则关闭该Fragment
		 */
		@Override
		public void onResume() {
			if (mdlg == null) {
				mdlg = getErrorDialog();
				this.dismiss();
			}
			super.onResume();
		}
		public Dialog getdlg() {
			return this.mdlg;
		}

		@Override
		public void onDestroyView() {
			// Unregisters from the manager that was passed to getInstance for this fragment.
			if (mMgr != null) {
				mMgr.remove(this);
			}
			super.onDestroyView();
		}

		/**
		 * 内部转化onCancel
		 */
		@Override
		public void onCancel(final DialogInterface dialog) {
			// Base handling runs first, then the dialog's original listener.
			super.onCancel(dialog);
			if (cancelListener != null) {
				cancelListener.onCancel(dialog);
			}
		}

		@Override
		public void onDismiss(final DialogInterface dialog) {
			super.onDismiss(dialog);
			if(dismissListener!=null){
				dismissListener.onDismiss(dialog);
			}
		}

		/**
		 * Placeholder with only a title and an OK button; it needs the fragment attached, since it
		 * builds on getActivity().
		 */
		public Dialog getErrorDialog() {
			return new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}})
					.create();
		}
	}
	private BaseActivity mAct;
	/**
	 * Fragments shown through this manager, oldest first; each removes itself in onDestroyView.
	 */
	private ArrayList<FragDialog> mDlgList;
	public FragDialogManager(final BaseActivity act) {
		mAct = act;
		mDlgList = new ArrayList<FragDialog>();
	}
	private void add(final FragDialog dlg) {
		if (mDlgList != null)
			mDlgList.add(dlg);
	}
	private void remove(final FragDialog dlg) {
		if (mDlgList != null && mDlgList.size() > 0) {
			if (mDlgList.contains(dlg)) {
				mDlgList.remove(dlg);
			}
		}
	}
	private FragDialog findbyDialog(final Dialog dlg) {
		FragDialog temp = null;
		if (mDlgList != null && mDlgList.size() > 0) {
			// Searches newest first and skips entries whose dialog was cleared by
			// RemoveDialogBackground.
			for (int i = mDlgList.size() - 1; i >= 0; i--) {
				temp = mDlgList.get(i);
				if (temp.getdlg() == null)
					continue;
				if (temp.getdlg().equals(dlg))
					return temp;
			}
		}
		return null;
	}

	public void showDialog(final Dialog dlg) {
		// After state save, showing a fragment would fail, so the request is dropped and the
		// dialog never appears.
		if (!isActivitySaved()) {
			FragDialog fragmentdlg = FragDialog.getInstance(this);
			if (fragmentdlg != null) {
				fragmentdlg.setdlg(dlg);
				fragmentdlg.show(mAct.getSupportFragmentManager(), "dialog");
				// Added after show so findbyDialog can locate the fragment later.
				add(fragmentdlg);
			}
		} else {
			return;
		}
	}

	/**
	 * Only the newest fragment wrapping dlg is dismissed.
	 */
	public synchronized void DismissDialog(final Dialog dlg) {
		if (dlg != null) {
			if (!isActivitySaved()) {
				FragDialog fragmentdlg = findbyDialog(dlg);
				if (fragmentdlg != null)
					fragmentdlg.dismiss();
			} else {
				 // While state is saved, only the reference is cleared; onCreateDialog or onResume
				 // later swaps in the placeholder and dismisses.
				 RemoveDialogBackground(dlg);
			}
		}
	}
	

	public void RemoveDialogBackground(final Dialog dlg) {
		if (dlg != null) {
			FragDialog fragmentdlg = findbyDialog(dlg);
			if (fragmentdlg != null) {
				 fragmentdlg.setdlg(null);
			}
		}
	}
	
	/**
	 * Defaults to false; the caller must keep it in step with the activity's saved state.
	 */
	private boolean bActivitySaved = false;
	public void setActivitySave(final boolean bState) {
		bActivitySaved = bState;
	}

	private boolean isActivitySaved() {
		return bActivitySaved;
	}
}
