package com.autonavi.minimap.log.log;

public class LogBody {
}
