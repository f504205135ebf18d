package com.xw.powersave.hottest.apix;

import java.util.Map;
import java.util.Objects;

public  class ZHRequestHederHelper {



    /**
     * Returns null when requestInfo is null; otherwise returns the builder with every common
     * parameter added.
     */
    public static okhttp3.u98b1u9f47u8836u7229u8c9cu9b1a.u8836u9c45u9f15_2 getCommonHeders(okhttp3.u98b1u9f47u8836u7229u8c9cu9b1a requestInfo, Map<String, Object> commonPrams) {
        if (requestInfo == null) return null;
        okhttp3.u98b1u9f47u8836u7229u8c9cu9b1a.u8836u9c45u9f15_2 headerBuilder = requestInfo.鬚鬚鷙貜籲();
        if (commonPrams != null && commonPrams.size() > 0){
            for (String key : commonPrams.keySet()) {
                // A null value for any key throws NullPointerException here, so callers must not
                // put null values in the map.
                String value = Objects.requireNonNull(commonPrams.get(key)).toString();
                headerBuilder.蠶鱅鼕(key, value);
            }
        }
        // This pair is added after the common entries, whatever the loop added before it.
        headerBuilder.蠶鱅鼕(requestInfo.籲蠶鱅矡(),requestInfo.龘鱅籲糴貜鱅());
        return headerBuilder;
    }
}
