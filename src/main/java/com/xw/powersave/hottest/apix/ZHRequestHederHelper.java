/*
 * Copies an OkHttp request into a new builder, adds each entry of a parameter map as a header, and
 * keeps the request's original method and body.
 */
package com.xw.powersave.hottest.apix;

import java.util.Map;
import java.util.Objects;

public  class ZHRequestHederHelper {



    public static okhttp3.Request.Builder getCommonHeders(okhttp3.Request requestInfo, Map<String, Object> commonPrams) {
        if (requestInfo == null) return null;
        okhttp3.Request.Builder headerBuilder = requestInfo.newBuilder();
        if (commonPrams != null && commonPrams.size() > 0){
            for (String key : commonPrams.keySet()) {
                // A null map value throws NullPointerException here; addHeader appends, so a
                // header the request already has is kept and the map's value is added beside it.
                String value = Objects.requireNonNull(commonPrams.get(key)).toString();
                headerBuilder.addHeader(key, value);
            }
        }
        // Keeps the request's own method and body after the common headers are added.
        headerBuilder.method(requestInfo.method(),requestInfo.body());
        return headerBuilder;
    }
}
