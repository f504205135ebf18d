/*
 * Holds mask and stroke drawing settings in a lazily created shared instance, and keeps a push
 * flag in SJMmkvUtil storage rather than in a field.
 */
package com.xw.powersave.hottest.config;

import com.xw.powersave.hottest.util.SJMmkvUtil;

public class DisplayConfig {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile DisplayConfig instance;

    public static DisplayConfig getInstance() {
        if (instance == null) {
            synchronized (DisplayConfig.class) {
                if (instance == null) {
                    instance = new DisplayConfig();
                }
            }
        }
        return instance;
    }

    private float maskWidth;//遮罩宽度

    public void setMaskWidth(float maskWidth) {
        this.maskWidth = maskWidth;
    }

    private double scale;//缩放比例
    private float strokeWidth;//涂抹宽度
    private double minDistance;
    private double maxDistance;

    public void setPersonPush(boolean personPush) {
        SJMmkvUtil.set("person_push", personPush);
    }
    public boolean isPersonPush() {
        return SJMmkvUtil.getBooleanNew("person_push");
    }

    public double getMinDistance() {
        return minDistance;
    }

    /**
     * The constructor is public, so separate instances can exist beside the shared one; only the
     * push flag is common to all, since it lives in storage.
     */
    public DisplayConfig() {
        maskWidth = 30f;
        scale = 1.4;
        strokeWidth = 5f;
        minDistance = 26f;
        maxDistance = 35f;
    }
}
