package com.autonavi.minimap.base;

public class SensorHelper {
}
