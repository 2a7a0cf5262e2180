package com.wangjie.seizerecyclerview;

/**
 * Stand-in for SeizeRecyclerView (not served by the registry): where an item of the whole list
 * sits inside the seize adapter that holds it.
 */
public class SeizePosition {
    private final int position;
    private final int subSourcePosition;

    public SeizePosition(int position, int subSourcePosition) {
        this.position = position;
        this.subSourcePosition = subSourcePosition;
    }

    public int getPosition() {
        return position;
    }

    public int getSubSourcePosition() {
        return subSourcePosition;
    }
}
