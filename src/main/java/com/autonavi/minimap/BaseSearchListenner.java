package com.autonavi.minimap;

public class BaseSearchListenner {
}
