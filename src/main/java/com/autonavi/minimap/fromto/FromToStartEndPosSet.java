package com.autonavi.minimap.fromto;

public class FromToStartEndPosSet {
}
