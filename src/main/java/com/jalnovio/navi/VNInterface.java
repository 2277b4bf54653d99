package com.jalnovio.navi;

/**
 * 导航引擎对外的换算接口。
 */
public final class VNInterface {

    /**
     * Turns a bearing in degrees clockwise from north into one of eight directions: 0 north, 1
     * north-east, 2 east, ... 7 north-west. 350° gives 0 and 100° gives 2.
     */
    public static int toOrientation(double bearing) {
        double b = bearing % 360;
        if (b < 0) {
            b += 360;
        }
        return (int) ((b + 22.5) / 45) % 8;
    }
}
