package com.autonavi.minimap;

public class SoundManager {
}
