package com.autonavi.minimap.map;

public class DelicacyShowLayout {
}
