package com.jalrolio.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolio.common.base.BaseObserver;
import com.jalrolio.common.net.BaseResponse;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class BaseObserverTest {
    private final List<String> calls = new ArrayList<>();
    private final BaseObserver<String> observer = new BaseObserver<String>() {
        @Override
        protected void onSuccess(BaseResponse<String> response) {
            calls.add("success " + response.getResult());
        }

        @Override
        protected void onFailure(String errMsg) {
            calls.add("failure " + errMsg);
        }

        @Override
        protected void onException(Throwable e, boolean isNetworkError) {
            calls.add("exception " + isNetworkError);
        }
    };

    private static BaseResponse<String> response(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseResponse<String>>() { }.getType());
    }

    @Test
    public void successRefusalAndErrorsGoToTheirCallbacks() {
        observer.onNext(response("{\"errCode\":0,\"errMsg\":\"成功\",\"result\":\"r\"}"));
        observer.onNext(response("{\"errCode\":40000,\"errMsg\":\"refused\"}"));
        observer.onError(new IOException("down"));
        observer.onError(new IllegalStateException("bad json"));
        assertEquals(Arrays.asList("success r", "failure refused", "exception true", "exception false"), calls);
    }
}
