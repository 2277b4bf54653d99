package com.autonavi.minimap;

public class ElecEyeActivity {
}
