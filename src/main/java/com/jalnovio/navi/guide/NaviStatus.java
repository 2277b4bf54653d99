package com.jalnovio.navi.guide;

/**
 * 播报状态：上次播报的类型、优先级与编号，用于判断重复播报。-1 表示还没有。
 */
public final class NaviStatus {
    public int state;
    public boolean pending;
    public int priority = -1;
    /** 上次播报的插播类型 */
    public int lastType = -1;
    /** 上次播报所在的引导编号与距离 */
    public int lastId = -1;
    public int prevSeen = -1;
    public int prevCode = -1;
    /** 上次的距离提示码与播报指令 */
    public int type = -1;
    public int spokenType = -1;
    public int seq;
    public int repeatId = -1;

    public void reset() {
        state = 0;
        pending = false;
        priority = -1;
        lastType = -1;
        lastId = -1;
        prevSeen = -1;
        prevCode = -1;
        type = -1;
        spokenType = -1;
        seq = 0;
        repeatId = -1;
    }
}
