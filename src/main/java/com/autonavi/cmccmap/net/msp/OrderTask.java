/*
 * Background task that orders a service id, or only checks whether it is already ordered when the
 * id is the view-guide spid. It then hands the boolean outcome and the id to the optional listener
 * on the UI thread.
 */
package com.autonavi.cmccmap.net.msp;


import com.autonavi.jalnovio.net.msp.OrderManager;
import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

public class OrderTask extends AsyncTask<String, Void, OrderTask.OrderResultBean>{

	private Context mContext = null;
	private boolean mForeOrder = false;
	private OnOrderListenner mOrderListenner = null;
	public OrderTask(Context c, boolean foreOrder,OnOrderListenner listenner){
		mContext = c;
		mForeOrder = foreOrder;
		mOrderListenner = listenner;
	}
	@Override
	protected OrderTask.OrderResultBean doInBackground(String... paramArrayOfParams) {
		// Parameters are positional: spid, appid, svn. Fewer than three throws
		// ArrayIndexOutOfBoundsException.
		String spid = paramArrayOfParams[0];
		String appid = paramArrayOfParams[1];
		String svn = paramArrayOfParams[2];

        //智慧景区的spid只查询是否已认购，其他spid执行认购
        boolean isOrdered = false;
        // mForeOrder is used only in the ordering branch. The view-guide branch ignores appid and
        // svn as well.
        if (UserInfoManager.instance().getUserInfo().getSpIdViewGuide().equals(spid)){
            isOrdered = OrderManager.instance(mContext).isSmartSightsOrder();
        }else {
            isOrdered = OrderManager.instance(mContext).doOrder(spid, appid, svn, mForeOrder);
        }

		OrderResultBean bean = new OrderResultBean(spid, isOrdered);
		return bean;
	}

	@Override
	protected void onPostExecute(OrderResultBean result){
		super.onPostExecute(result);
		// Runs on the UI thread. With a null listener the result is dropped.
		if(mOrderListenner != null)
			mOrderListenner.onOrderDone(result.isOrder, result.spid);
	}

	public  static class OrderResultBean{
		String spid;
		boolean isOrder;
		public OrderResultBean(String id, boolean r){
			spid = id;
			isOrder = r;
		}
	}
}
