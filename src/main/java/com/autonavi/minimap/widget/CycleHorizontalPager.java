package com.autonavi.minimap.widget;

public class CycleHorizontalPager {
}
