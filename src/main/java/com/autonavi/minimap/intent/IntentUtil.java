package com.autonavi.minimap.intent;

public class IntentUtil {
}
