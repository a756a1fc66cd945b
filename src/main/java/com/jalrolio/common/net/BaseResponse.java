/*
 * Generic envelope Gson fills for every cloud call. isSuccess looks only at errCode: 0 succeeds
 * whatever errMsg says, while 40100 fails and also equals TOKEN_INVALID.
 */
package com.jalrolio.common.net;

/**
 * 云端统一应答：{"errCode":0,"errMsg":"…","result":…}
 */
public class BaseResponse<T> {

    /** token 无效（未登录或已过期） */
    public static final int TOKEN_INVALID = 40100;

    private int errCode;
    private String errMsg;
    private T result;

    public boolean isSuccess() {
        return errCode == 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getResult() {
        return result;
    }
}
