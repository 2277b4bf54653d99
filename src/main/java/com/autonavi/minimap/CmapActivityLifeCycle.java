package com.autonavi.minimap;

public class CmapActivityLifeCycle {
}
