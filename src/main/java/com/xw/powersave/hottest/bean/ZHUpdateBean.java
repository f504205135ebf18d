package com.xw.powersave.hottest.bean;

/**
 * A config entry: configValue holds a JSON string, status 1 means it is in force.
 */
public class ZHUpdateBean {

    public String configValue;
    /**
     * Any value other than 1 means the entry is not in force.
     */
    public int status;
}
