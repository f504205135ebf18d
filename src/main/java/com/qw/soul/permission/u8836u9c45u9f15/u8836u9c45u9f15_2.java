package com.qw.soul.permission.u8836u9c45u9f15;

import android.content.pm.PackageManager;

/**
 * 权限处理结果
 */
public class u8836u9c45u9f15_2 {
    private static final String 鬚鬚鷙貜籲 = u8836u9c45u9f15_2.class.getSimpleName();
    public String 蠶鱅鼕;
    /**
     * Bit 1 is set when the permission was granted and bit 2 when a rationale should be shown;
     * both may be set, or neither.
     */
    private int 糴蠶竈颱癵籲鼕癵簾 = 0;

    public u8836u9c45u9f15_2(String name, int grantCode, boolean shouldRationale) {
        this.蠶鱅鼕 = name;

        // Any grant code other than PERMISSION_GRANTED, such as PERMISSION_DENIED, leaves bit 1
        // clear.
        if (grantCode == PackageManager.PERMISSION_GRANTED) {
            糴蠶竈颱癵籲鼕癵簾 |= 1;
        }
        if (shouldRationale) {
            糴蠶竈颱癵籲鼕癵簾 |= 2;
        }
    }

    public boolean 蠶鱅鼕() {
        return (糴蠶竈颱癵籲鼕癵簾 & 1) != 0;
    }

    /**
     * True only when the constructor got shouldRationale as true; this does not depend on the
     * grant code.
     */
    public boolean 鬚鬚鷙貜籲() {
        return (糴蠶竈颱癵籲鼕癵簾 & 2) != 0;
    }

    @Override
    public String toString() {
        return 蠶鱅鼕 + " isGranted: " + 蠶鱅鼕() + " shouldRationale " + 鬚鬚鷙貜籲();
    }
}
