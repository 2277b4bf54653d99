package com.autonavi.minimap.widget;

public class HorizontalPager {
}
