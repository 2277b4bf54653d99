package com.autonavi.minimap.location.celllocation;

public class CdmaData {
}
