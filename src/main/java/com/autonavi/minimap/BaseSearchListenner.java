package com.autonavi.minimap;

import android.content.Context;

import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;

/**
 * 常用的POI检索回调：可取消、点外部不取消，结果默认不处理，子类处理城市和建议词的选择及结果
 */
public abstract class BaseSearchListenner extends AbsBaseSearchListenner {

	public BaseSearchListenner(Context context) {
		super(context);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public boolean isCancelAble() {
		return true;
	}

	@Override
	public boolean isCancelOutSide() {
		return false;
	}

	@Override
	public void onResult(POI[] positions, Bus[] results, AssPositionSearchResponsor responsor,
			SearchPositionModule module) {
	}
}
