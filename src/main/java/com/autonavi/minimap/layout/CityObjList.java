package com.autonavi.minimap.layout;

public class CityObjList {
}
