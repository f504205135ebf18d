package com.qw.soul.permission.u8836u9c45u9f15;

public class u9b1au9b1au9dd9u8c9cu7c72_2 {

    /**
     * Never assigned here, so the getter returns null until something else sets the array.
     */
    private u8836u9c45u9f15_2[] 蠶鱅鼕;

    public u8836u9c45u9f15_2[] 蠶鱅鼕() {
        return 蠶鱅鼕;
    }
}
