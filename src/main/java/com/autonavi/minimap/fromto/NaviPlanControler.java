package com.autonavi.minimap.fromto;

public class NaviPlanControler {
}
