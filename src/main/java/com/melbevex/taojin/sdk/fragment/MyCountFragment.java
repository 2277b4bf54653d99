/*
 * Shows the user's funds, an exchange form and a ranking, loading them through a chain of tasks
 * that report to the public Handler. The constructor starts CachTask. Its reply (arg1 1) stores
 * the money and starts RankTask, whose reply (arg1 2) stores the ranking and calls initData. An
 * exchange confirmed in sure runs DuihuanTask; its reply of 3 restarts the chain, and any other
 * arg1 closes the loading dialog.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.MyMoney;
import com.melbevex.taojin.sdk.bean.RankVo;
import com.melbevex.taojin.sdk.task.CachTask;
import com.melbevex.taojin.sdk.task.DuihuanTask;
import com.melbevex.taojin.sdk.task.RankTask;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.view.DHView;
import com.melbevex.taojin.sdk.views.view.DHView.DHListener;
import com.melbevex.taojin.sdk.views.view.MyMoneyView;
import com.melbevex.taojin.sdk.views.view.RankView;
import com.melbevex.taojin.sdk.views.view.ShowAlertDialog;
import com.melbevex.taojin.sdk.views.view.ShowAlertDialog.DialogListener;
import com.melbevex.taojin.sdk.views.view.ShowLoadingDialog;

import java.util.concurrent.Executors;

/**
 * 我的资金
 */
public class MyCountFragment extends Fragment implements DHListener,
		DialogListener {
	private MyMoneyView mMyMoneyView;// 我的资金布局
	private DHView mDHView;// 兑换布局
	private RankView mRankView;// 排名布局
	private MyMoney moneyvo;
	private RankVo rankvo;
	private float mKDMoney;

	private ShowLoadingDialog mLoadingDialog;

	public MyCountFragment() {
		// 获取知币数
		if (Constants.getApiLevel() > 10) {
			// Handler is already set here, because field initializers run before the constructor
			// body. Above API level 10 each task gets its own new cached thread pool; otherwise
			// plain execute is used.
			new CachTask(Handler).executeOnExecutor(Executors
					.newCachedThreadPool());
		} else {
			new CachTask(Handler).execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycount_layout, container, false);

		mMyMoneyView = (MyMoneyView) view.findViewById(R.id.id_mymoney);
		mDHView = (DHView) view.findViewById(R.id.id_dh);
		mDHView.setmDHListener(this);
		mRankView = (RankView) view.findViewById(R.id.id_rank);

		// initData runs both here and when the ranking arrives, since either can come first; its
		// null checks skip whatever is not ready yet.
		initData();
		return view;
	}

	/**
	 * 计算可兑换资金并刷新资金与排名布局
	 */
	private void initData() {
		if (moneyvo != null && mMyMoneyView != null && mDHView != null) {
			// Available money is getsMoney minus getdMoney and getyMoney, rounded to two decimals.
			// Example: 10 - 1.234 - 0 gives 8.766, Math.round(876.6) is 877, and the result is
			// 8.77. Each string must parse as a float or valueOf throws.
			mKDMoney = Float.valueOf(moneyvo.getsMoney())
					- Float.valueOf(moneyvo.getdMoney())
					- Float.valueOf(moneyvo.getyMoney());
			mKDMoney = Math.round(mKDMoney * 100) / (float) 100;

			mMyMoneyView.setMyMoney(Constants.getTELENUMBER(),
					String.valueOf(mKDMoney), moneyvo.getsMoney(),
					moneyvo.getyMoney(), moneyvo.getdMoney());
			mDHView.setmKDMoney(mKDMoney);
		}

		if (rankvo != null && rankvo.getLrankvo() != null && mRankView != null) {
			mRankView.setmList(rankvo.getLrankvo());
		}

		// Closes the dialog left open by an exchange once fresh data is shown.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void dhmoney(String m) {
		ShowAlertDialog mShowAlertDialog;
		// The amount must be a whole number (else valueOf throws), at least 5 and no more than the
		// available money. With 8.77 available, 5 and 8 get the confirmation dialog, while 4 and 9
		// get the refusal message.
		if (mKDMoney < Integer.valueOf(m) || Integer.valueOf(m) < 5) {
			String msg = getActivity().getString(R.string.my_money8);
			mShowAlertDialog = new ShowAlertDialog(getActivity(),
					getActivity().getString(R.string.my_money5), msg, false);
		} else {
			String msg = getActivity().getString(R.string.my_money6) + m
					+ getActivity().getString(R.string.my_money7);
			mShowAlertDialog = new ShowAlertDialog(getActivity(),
					getActivity().getString(R.string.my_money5), msg, true);
		}
		mShowAlertDialog.setMoney(m);
		mShowAlertDialog.setmDialogListener(this);
		mShowAlertDialog.show();
	}

	@Override
	public void sure(String m) {
		// Checks the amount against the available money again before starting the exchange task
		// and the loading dialog.
		if (mKDMoney >= Integer.valueOf(m)) {
			if (Constants.getApiLevel() > 10) {
				new DuihuanTask(Handler, m).executeOnExecutor(Executors
						.newCachedThreadPool());
			} else {
				new DuihuanTask(Handler, m).execute();
			}
			mLoadingDialog = new ShowLoadingDialog(getActivity(),
					getResources().getString(R.string.loading));
			mLoadingDialog.show();
		}
	}

	public Handler Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				moneyvo = (MyMoney) msg.obj;
				if (Constants.getApiLevel() > 10) {
					new RankTask(Handler)
							.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					new RankTask(Handler).execute();
				}
			} else if (msg.arg1 == 2) {
				rankvo = (RankVo) msg.obj;
				initData();
			} else if (msg.arg1 == 3) {
				// 刷新知币、显示可用知币
				if (Constants.getApiLevel() > 10) {
					new CachTask(Handler)
							.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					new CachTask(Handler).execute();
				}
			} else {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
			super.handleMessage(msg);
		}
	};
}
