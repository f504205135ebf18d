/*
 * Stores the personal-push choice through SJMmkvUtil under the key main_person_push.
 */
package com.xw.powersave.hottest.config;

import com.xw.powersave.hottest.util.SJMmkvUtil;

public class MainConfig {

    public static void setPersonPush(boolean personPush) {
        SJMmkvUtil.set("main_person_push", personPush);
    }
}
