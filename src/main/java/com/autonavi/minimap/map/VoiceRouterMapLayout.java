package com.autonavi.minimap.map;

public class VoiceRouterMapLayout {
}
