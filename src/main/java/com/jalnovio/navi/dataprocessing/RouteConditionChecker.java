/*
 * Answers two checks on route attribute codes: whether a segment's codes include 51, and whether a
 * code array marks a route as special. getInstance lazily creates one shared checker and then
 * reuses it.
 */
package com.jalnovio.navi.dataprocessing;

public final class RouteConditionChecker {

	private static RouteConditionChecker instance = null;

	public static RouteConditionChecker getInstance() {
		if (null == instance) {
			instance = new RouteConditionChecker();
		}
		return instance;
	}

	/**
	 * Only the first levelType entries of attributeCodes are scanned, so levelType serves as the
	 * count of valid codes.
	 */
	public boolean containsCode51(RouteSegment seg) {
		// 当前段落属性无效
		if ((seg == null) || (seg.levelType <= 0) || (seg.attributeCodes == null)) {
			return false;
		}
		// 遍历所有属性
		for (int j = 0; j < seg.levelType; j++) {
			if (seg.attributeCodes[j] == 51) {
				return true;
			}

		}
		return false;
	}

	public boolean isSpecialRoute(int nCNT, int bToll, int[] seg) {
		if (null == seg) {
			return false;
		}
		// 统计结束码 20 之前（含）的属性个数
		int nBarCnt = 0;
		for (int i = 0; i < nCNT; i++) {
			nBarCnt++;
			if (seg[i] == 20) {
				break;
			}
		}
		// The count includes the 20 itself. For example, codes {77, 20} give nBarCnt 2, so with
		// bToll 1 this returns true.
		if ((nBarCnt >= 2) && ((seg[0] == 77) || (seg[0] == 581))
				&& (bToll == 1)) {
			return true;
		}

		// 检查结束码 20 之前的属性
		for (int i = 0; i < nCNT; i++) {
			if (seg[i] == 20) {
				break;
			}
			if ((seg[i] == 44) || (seg[i] == 204) || (seg[i] == 615)) {
				return true;
			}
			// A 616 followed by 618 or 619 counts only when bToll is 1; nCNT - i >= 3 keeps i + 1
			// within nCNT.
			if ((nCNT - i >= 3) && (seg[i] == 616)) {
				int nValue = seg[i + 1];
				if ((nValue == 618) || (nValue == 619)) {
					if (bToll == 1) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
