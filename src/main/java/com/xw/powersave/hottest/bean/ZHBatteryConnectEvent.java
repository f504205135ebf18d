/*
 * Carries the connection flag that ZHChargingPowerActivity uses to choose between charging and not
 * charging.
 */
package com.xw.powersave.hottest.bean;

public class ZHBatteryConnectEvent {

    public boolean isConnected;
}
