package com.jalnovio.navi.guide;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;

/**
 * 插播音：取出本次播报状态里的插播内容（PlayState.sound），并记录重复播报的时间与编号。
 */
public final class RepeatPromptState {
    private int type = -1;
    private int priority = -1;
    private int skippedType = -1;
    private float rate = 1.0f;
    public boolean active;
    public long lastTime;
    public int lastId = -1;
    public String promptText;

    public RepeatPromptState(VNaviDataManager dataManager) {
    }

    /**
     * Returns the queued item's text and takes its kind as the type, at priority 257. A missing
     * item, or one of the type skipped last, gives null and priority -1.
     */
    public String buildText(PlayState playing, NaviStatus status) {
        GuideItem item = playing == null ? null : playing.sound;
        if (item == null || item.text == null || item.kind == skippedType) {
            clear();
            return null;
        }
        type = item.kind;
        priority = 257;
        return item.text;
    }

    public String getTypeName() {
        return String.valueOf(type);
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    /** 该类型的下一条插播不再播报 */
    public void skipType(int type) {
        skippedType = type;
    }

    /** 重复播报的频度：模式 0 不重复 */
    public void setMode(int mode) {
        rate = mode == 0 ? 0f : 1.0f;
    }

    public float getRate() {
        return rate;
    }

    public void clear() {
        type = -1;
        priority = -1;
    }

    public void reset() {
        clear();
        skippedType = -1;
        active = false;
        lastTime = 0;
        lastId = -1;
        promptText = null;
    }
}
