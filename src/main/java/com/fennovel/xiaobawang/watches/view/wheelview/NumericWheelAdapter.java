package com.fennovel.xiaobawang.watches.view.wheelview;

/**
 * Items for a wheel: the whole numbers from minValue to maxValue, both included. Index 0 is
 * minValue, so with a minimum of 0 the index is the value itself.
 */
public class NumericWheelAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * 0..23 gives 24 items.
     */
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * Text of one item, padded to two digits: index 5 of 0..59 gives "05". Returns null outside
     * the range.
     */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }
}
