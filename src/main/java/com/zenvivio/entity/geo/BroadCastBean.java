/*
 * Carries a position, level, code, description, status and count plus a private pipe-separated
 * speed-limit string, and reduces that string to its smallest limit.
 */
package com.zenvivio.entity.geo;

public class BroadCastBean {
	public double lon;
	public double lat;
	public int level;
	public int code;
	public String description;
	public int status;
	public int count;
	private String speedLimits;// 以|分隔的限速值

	public void setSpeedLimits(String speedLimits) {
        this.speedLimits = speedLimits;
    }

    /**
	 * 取出最小的限速值,没有限速值时返回80
	 */
	public int getMinSpeedLimit() {
		return parseMinSpeedLimit(speedLimits);
	}

	/**
	 * 解析限速值
	 */
	public static int parseMinSpeedLimit(String speedLimits) {
		if (speedLimits == null || speedLimits.equals("null")
				|| speedLimits.equals("")) {
			return 80;
		}
		// The brackets make | a literal separator rather than regex alternation. Example:
		// "60|40|x" gives three tokens, x fails parsing and becomes 0, the bubble sort orders them
		// 0,40,60, and 0 is returned; "60|40" gives 40.
		String[] divLimits = speedLimits.split("[|]");
		int[] limits = new int[divLimits.length];
		for (int i = 0; i < limits.length; i++) {
			try {
				limits[i] = Integer.parseInt(divLimits[i]);
			} catch (NumberFormatException e) {
				limits[i] = 0;// 设置最小限速为0
			}
		}

		for (int i = 0; i < limits.length - 1; i++) {
			for (int j = 0; j < limits.length - i - 1; j++) {
				if (limits[j] > limits[j + 1]) {// 比较两个整数的大小
					int temp = limits[j];
					limits[j] = limits[j + 1];
					limits[j + 1] = temp;
				}
			}

		}
		return limits[0];
	}
}
