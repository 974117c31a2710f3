/*
 * Holds a response as a numeric result, a message and a typed data payload, filled by JsonAgent
 * through the JSON names "result", "resultDesc" and "data", or set directly by the request
 * parsers.
 */
package com.dradelia.tech.http;

import android.support.annotation.Keep;

import org.codehaus.jackson.annotate.JsonProperty;

@Keep
public class DataResponse<D> {

    /**
     * 操作成功
     */
    @Deprecated
    public static final int STATUS_SUCCESS = 100;

    /**
     * session过期，或没有登录
     */
    @Deprecated
    public static final int STATUS_INVALID_SESSION = -103;

    public static String resultDescDefault;

    @JsonProperty("result")
    int result;

    @JsonProperty("resultDesc")
    String resultDesc;

    @JsonProperty("data")
    D data;
}
