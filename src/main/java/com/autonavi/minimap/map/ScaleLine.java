package com.autonavi.minimap.map;

public class ScaleLine {
}
