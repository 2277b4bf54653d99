package com.autonavi.minimap;

public class PosDataSender {
}
