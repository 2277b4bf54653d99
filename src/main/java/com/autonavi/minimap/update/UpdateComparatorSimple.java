package com.autonavi.minimap.update;

public class UpdateComparatorSimple {
}
