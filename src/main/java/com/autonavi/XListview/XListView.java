package com.autonavi.XListview;

public class XListView {
}
