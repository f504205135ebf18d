package com.xw.powersave.hottest.bean;

/**
 * Battery figures for display: percent, voltage such as "4.20V", temperature such as "31.0℃".
 */
public class ZHBatteryChangeEvent {

    /**
     * Boxed, so it may be null. ZHChargingPowerActivity ignores such events.
     */
    public Integer percent;
    public String batteryVoltage;
    public String batteryTem;
}
