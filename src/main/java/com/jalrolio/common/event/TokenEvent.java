/*
 * Marker event posted on the default EventBus. verifyToken posts it only for errCode 40100 and
 * does nothing for any other code, including 0.
 */
package com.jalrolio.common.event;

import com.jalrolio.common.net.BaseResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 云端拒绝了 token
 */
public class TokenEvent {

    /**
     * 应答为 token 无效时发出 TokenEvent
     */
    public static void verifyToken(BaseResponse response) {
        if (response.getErrCode() == BaseResponse.TOKEN_INVALID) {
            EventBus.getDefault().post(new TokenEvent());
        }
    }
}
