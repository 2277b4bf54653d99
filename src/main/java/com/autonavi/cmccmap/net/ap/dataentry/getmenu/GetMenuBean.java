package com.autonavi.cmccmap.net.ap.dataentry.getmenu;

public class GetMenuBean {
}
