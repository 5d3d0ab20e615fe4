/*
 * Holds one opening-hours block and a mutable flag that the list toggles to expand or collapse it.
 */
package com.lanvivo.skeleton;

import java.util.List;

/**
 * An expandable opening-hours block: header, footer and its day/time rows; select is its expanded
 * state.
 */
public class OpeningData {

    private String header, footer;
    private List<OpeningDataInner> innerList;
    /**
     * False at construction, so every block starts collapsed until setSelect(true).
     */
    private boolean select;

    public OpeningData(String header, String footer, List<OpeningDataInner> innerList) {
        this.header = header;
        this.footer = footer;
        // Stored by reference, so later changes to the caller's list show up in this block.
        this.innerList = innerList;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public List<OpeningDataInner> getInnerList() {
        return innerList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
