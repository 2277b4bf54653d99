/*
 * Translates navigation values into display values: a simulation mode becomes a speed number, and
 * a guide icon type becomes a drawable resource ID for either the normal view or the HUD view. All
 * methods are static and stateless, so they can be called in any order.
 */
package com.autonavi.minimap.navi;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.autonavi.jalnovio.R;

public class NaviHelper {

	/**
	 * Mode 0 gives 80, mode 1 gives 120 and mode 2 gives 160. Any other mode, including negatives,
	 * gets the default of 120, so mode 7 behaves the same as mode 1.
	 */
	public static int formatSimSpeed(int mode) {
		int speed;
		switch (mode) {
		case 0:
			speed = 80;
			break;
		case 1:
			speed = 120;
			break;
		case 2:
			speed = 160;
			break;
		default:
			speed = 120;
			break;
		}
		return speed;
	}

	/**
	 * Tests the type against the MapNaviGuide icon constants from top to bottom, and the first
	 * match decides the drawable. If two constants ever shared a value, the earlier branch would
	 * win.
	 */
	public static int formatNaviTurnIcon(int type) {
		int rid = R.drawable.sou9;
		if (type == MapNaviGuide.IconTypeLeft) {
			rid = R.drawable.sou2;
		} else if (type == MapNaviGuide.IconTypeRight) {
			rid = R.drawable.sou3;
		} else if (type == MapNaviGuide.IconTypeLeftFront) {
			rid = R.drawable.sou4;
		} else if (type == MapNaviGuide.IconTypeRightFront) {
			rid = R.drawable.sou5;
		} else if (type == MapNaviGuide.IconTypeLeftBack) {
			rid = R.drawable.sou6;
		} else if (type == MapNaviGuide.IconTypeRightBack) {
			rid = R.drawable.sou7;
		} else if (type == MapNaviGuide.IconTypeLeftAndAround) {
			rid = R.drawable.sou8;
		} else if (type == MapNaviGuide.IconTypeStraight) {
			rid = R.drawable.sou9;
		} else if (type == MapNaviGuide.IconTypeArrivedWayPoint) {
			rid = R.drawable.sou10;
		} else if (type == MapNaviGuide.IconTypeEnterRoundabout) {
			rid = R.drawable.sou11;
		} else if (type == MapNaviGuide.IconTypeOutRoundabout) {
			rid = R.drawable.sou12;
		} else if (type == MapNaviGuide.IconTypeArrivedServiceArea) {
			rid = R.drawable.sou13;
		} else if (type == MapNaviGuide.IconTypeArrivedTollGate) {
			rid = R.drawable.sou14;
		} else if (type == MapNaviGuide.IconTypeArrivedDestination) {
			rid = R.drawable.sou15;
		} else if (type == MapNaviGuide.IconTypeArrivedTunnel) {
			rid = R.drawable.sou16;
		} else {
			rid = R.drawable.sou9;
		}
		return rid;
	}

	/**
	 * Mirrors formatNaviTurnIcon branch for branch using the hud_ drawables. The two chains must
	 * stay in step so a type shows matching icons in both views.
	 */
	public static int formatNaviTurnHudIcon(int type) {
		int rid = R.drawable.hud_sou9;
		if (type == MapNaviGuide.IconTypeLeft) {
			rid = R.drawable.hud_sou2;
		} else if (type == MapNaviGuide.IconTypeRight) {
			rid = R.drawable.hud_sou3;
		} else if (type == MapNaviGuide.IconTypeLeftFront) {
			rid = R.drawable.hud_sou4;
		} else if (type == MapNaviGuide.IconTypeRightFront) {
			rid = R.drawable.hud_sou5;
		} else if (type == MapNaviGuide.IconTypeLeftBack) {
			rid = R.drawable.hud_sou6;
		} else if (type == MapNaviGuide.IconTypeRightBack) {
			rid = R.drawable.hud_sou7;
		} else if (type == MapNaviGuide.IconTypeLeftAndAround) {
			rid = R.drawable.hud_sou8;
		} else if (type == MapNaviGuide.IconTypeStraight) {
			rid = R.drawable.hud_sou9;
		} else if (type == MapNaviGuide.IconTypeArrivedWayPoint) {
			rid = R.drawable.hud_sou10;
		} else if (type == MapNaviGuide.IconTypeEnterRoundabout) {
			rid = R.drawable.hud_sou11;
		} else if (type == MapNaviGuide.IconTypeOutRoundabout) {
			rid = R.drawable.hud_sou12;
		} else if (type == MapNaviGuide.IconTypeArrivedServiceArea) {
			rid = R.drawable.hud_sou13;
		} else if (type == MapNaviGuide.IconTypeArrivedTollGate) {
			rid = R.drawable.hud_sou14;
		} else if (type == MapNaviGuide.IconTypeArrivedDestination) {
			rid = R.drawable.hud_sou15;
		} else if (type == MapNaviGuide.IconTypeArrivedTunnel) {
			rid = R.drawable.hud_sou16;
		} else {
			rid = R.drawable.hud_sou9;
		}
		return rid;
	}
}
