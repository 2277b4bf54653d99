/*
 * Checks whether the SIM slot the app uses has to be chosen or switched, and reports the outcome
 * through SimStateListener. check() first dismisses any dialog it showed before, then branches on
 * whether a slot has been stored yet and on how many SIM slots the device has. When both slots are
 * usable, or the stored one no longer is, a dialog asks the user and its adapter stores the result
 * and calls onSimChanged. Otherwise check() stores a slot itself, or leaves it, and calls
 * onSimChanged or onSimUnChange directly. Cancelling either dialog kills the app's process.
 */
package com.autonavi.jalnovio.os;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.PhoneUtil;

public class MultiSimSwitcher {

    private Activity mActivity = null;
    /**
     * Dialog shown by the latest check(), kept so the next check() can dismiss it before it may
     * show another.
     */
    private Dialog mDialog = null;
    private SimStateListener mListener = null;

    /**
     * Outcome callbacks for check(). onSimChanged follows any newly stored slot and also the cases
     * with no usable SIM; onSimUnChange follows the cases where the stored slot stays as it is.
     */
    public interface SimStateListener {
        void onSimChanged();

        void onSimUnChange();
    }

    public MultiSimSwitcher(Activity activiy, SimStateListener listernr) {
        mActivity = activiy;
        mListener = listernr;
    }

    public void check() {
        // Checked up front because every path below ends in a listener call, made either directly
        // or from a dialog button.
        if (mListener == null) {
            throw new RuntimeException("SimStateListener can not be null");
        }

        cancelDialog();

        MultiSimCardSupport support = MultiSimCardSupport.instance();

        if (support.isSimIDUnset()) {
            // On a single-slot device, slot 0 is stored without asking the user.
            if (support.getSimCount() == 1) {
                support.setSimID(0);
                mListener.onSimChanged();
            } else {
                int state1 = support.getSimState(0);
                int state2 = support.getSimState(1);

                // The user is asked only when both slots are ready. The dialog's adapter then
                // stores the choice and notifies the listener, so this path returns without a
                // callback of its own.
                if (state1 == TelephonyManager.SIM_STATE_READY && state2 == TelephonyManager.SIM_STATE_READY) {
                    mDialog = DialogUtil.showMultiButtonDialog(mActivity.getString(R.string.alert_tip),
                            mActivity.getString(R.string.alert_chooce_sim), mActivity, new ChooseSimIdDialogAdapter());
                } else {
                    if (state1 == TelephonyManager.SIM_STATE_READY) {
                        support.setSimID(0);
                        mListener.onSimChanged();
                    } else if (state2 == TelephonyManager.SIM_STATE_READY) {
                        support.setSimID(1);
                        mListener.onSimChanged();
                    } else {
                        // Neither slot is ready: no id is stored, yet the listener still receives
                        // onSimChanged.
                        mListener.onSimChanged();
                    }
                }
            }
        } else {
            // A slot was stored earlier. On a single-slot device the outcome depends only on
            // whether any SIM card is present.
            if (support.getSimCount() == 1) {
                if (PhoneUtil.isSimCardExist()) {
                    mListener.onSimUnChange();
                } else {
                    mListener.onSimChanged();
                }
            } else {
                // On a dual-slot device, the system's current SIM state decides whether the stored
                // slot can still be used.
                int currentSysSim = TelephonyManagerEx.instance().getSimState();
                if (currentSysSim != TelephonyManager.SIM_STATE_READY) {
                    // The other slot is found by toggling: a stored 0 gives 1, and a stored 1
                    // gives 0.
                    int anotherSim = (support.getSimID() + 1) % 2;
                    if (support.getSimState(anotherSim) == TelephonyManager.SIM_STATE_READY) {
                        mDialog = DialogUtil.showMultiButtonDialog(mActivity.getString(R.string.alert_tip),
                                mActivity.getString(R.string.alert_change_sim), mActivity,
                                new AutoChangeSimDialogAdapter());
                    } else {
                        if (PhoneUtil.isSimCardExist()) {
                            mListener.onSimUnChange();
                        } else {
                            mListener.onSimChanged();
                        }
                    }

                } else {
                    mListener.onSimUnChange();
                }

            }
        }
    }

    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * One-button dialog offering to move to the other slot. Confirming toggles the stored id with
     * the same (id + 1) % 2 rule that check() uses to find that slot.
     */
    class AutoChangeSimDialogAdapter implements DialogUtil.MultiButtonDialogAdapter {

        private AutoChangeSimDialogAdapter() {
        }

        @Override
        public int getButtonCount() {
            return 1;
        }

        @Override
        public String getButtonText(int index) {
            return "确定";
        }

        @Override
        public void setOnButtonClickListener(DialogInterface dialog, int which) {
            MultiSimCardSupport support = MultiSimCardSupport.instance();
            support.setSimID((support.getSimID() + 1) % 2);

            mListener.onSimChanged();

            Toast.makeText(mActivity, "切换成功!", Toast.LENGTH_SHORT).show();
        }

        /**
         * Declining the offered switch stores no new slot; the whole process is ended instead of
         * continuing with the unusable one.
         */
        @Override
        public void setOnCancelListener(DialogInterface dialog) {
            // exit
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    /**
     * Two-button dialog for the case where both slots are ready. Button 0 stores slot 0 and button
     * 1 stores slot 1, each followed by onSimChanged and a toast. Cancelling it kills the process,
     * like the switch dialog.
     */
    class ChooseSimIdDialogAdapter implements DialogUtil.MultiButtonDialogAdapter {

        private ChooseSimIdDialogAdapter() {
        }

        @Override
        public int getButtonCount() {
            return 2;
        }

        @Override
        public String getButtonText(int index) {
            return index == 0 ? "使用卡1" : "使用卡2";
        }

        @Override
        public void setOnButtonClickListener(DialogInterface dialog, int which) {
            // Any other button index falls to default, which stores no id and does not notify the
            // listener.
            switch (which) {
                case 0: {
                    MultiSimCardSupport.instance().setSimID(0);

                    mListener.onSimChanged();

                    Toast.makeText(mActivity, "已经使用卡1连接", Toast.LENGTH_SHORT).show();
                }
                    break;
                case 1: {
                    MultiSimCardSupport.instance().setSimID(1);

                    mListener.onSimChanged();

                    Toast.makeText(mActivity, "已经使用卡2连接", Toast.LENGTH_SHORT).show();
                }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void setOnCancelListener(DialogInterface dialog) {
            // exit
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }
}
