package com.jalnovio.navi.guide;

/**
 * 路段上的一条播报内容：编号、类型（1、2 决定前缀）和文字。
 */
public final class GuideItem {
    public int id;
    public int kind;
    public String text;

    public GuideItem copy() {
        GuideItem copy = new GuideItem();
        copy.id = id;
        copy.kind = kind;
        copy.text = text;
        return copy;
    }
}
