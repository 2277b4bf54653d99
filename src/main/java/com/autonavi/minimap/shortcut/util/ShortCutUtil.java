package com.autonavi.minimap.shortcut.util;

public class ShortCutUtil {
}
