/*
 * Describes one file stored in a pack by its name, its byte offset from the pack's data start and
 * its length; PackReader keys these entries by name.
 */
package com.jalnovio.navi.cache;

import java.io.Serializable;

/**
 * 索引条目：名称、数据偏移与长度。
 */
public final class IndexEntry implements Serializable {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
    private String name;
    private long offset;
    private int length;

    /**
     * Joins the fields with '|', e.g. name a.png, length 10 and offset 4 give a.png|10|4.
     */
    public String toKeyString() {
        return name + "|" + length + "|" + offset;
    }
}
