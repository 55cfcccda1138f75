/*
 * Stand-in for Huawei HMS's TokenResult: without HMS it carries no token.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.entity.push.TokenResp;

public class TokenResult {

    public TokenResp getTokenRes() {
        return null;
    }
}
