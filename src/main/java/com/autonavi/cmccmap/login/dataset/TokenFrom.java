package com.autonavi.cmccmap.login.dataset;

/**
 * token来源
 */
public enum TokenFrom {
    NOTSET, SMSCODE, PASSWORD, AUTO, SIMID
}
