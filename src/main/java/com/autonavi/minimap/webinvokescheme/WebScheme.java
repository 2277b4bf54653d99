package com.autonavi.minimap.webinvokescheme;

public class WebScheme {
}
