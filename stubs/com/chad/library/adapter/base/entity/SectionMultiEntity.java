// Stand-in for BaseRecyclerViewAdapterHelper 2.x's section entity (only 3.x/4.x are served, with other packages): a list item that is a section header or not.
package com.chad.library.adapter.base.entity;

public class SectionMultiEntity {
    public boolean isHeader;
    public String header;

    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
