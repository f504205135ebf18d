package com.qw.soul.permission.u9b1au9b1au9dd9u8c9cu7c72;

/**
 * 权限回调通知
 */
public interface u8836u9c45u9f15_2 {

    /**
     * Receives an array of per-permission results for the granted case.
     */
    void 蠶鱅鼕(com.qw.soul.permission.u8836u9c45u9f15.u8836u9c45u9f15_2[] grantedResults);

    /**
     * Receives an array of per-permission results for the rationale case.
     */
    void 鬚鬚鷙貜籲(com.qw.soul.permission.u8836u9c45u9f15.u8836u9c45u9f15_2[] rationaleResults);
}
