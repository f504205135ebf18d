package com.xw.powersave.hottest.bean;

/**
 * The version message parsed from ZHUpdateBean.configValue.
 */
public class ZHUpdateInfoBean {

    /**
     * Public fields filled by whatever parses configValue. Each starts as null.
     */
    public String versionId;
    public String versionBody;
    public String downloadUrl;
    public String mustUpdate;
}
