package com.xw.powersave.hottest.bean;

/**
 * Asks the config server for the value stored under configKey for this app and channel.
 */
public class ZHUpdateRequest {

    /**
     * Serialized as the body of getUpdate. Gson's default settings leave out fields that are still
     * null.
     */
    public String appSource;
    public String channelName;
    public String configKey;
}
