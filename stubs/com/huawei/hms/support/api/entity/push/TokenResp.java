/*
 * Stand-in for Huawei HMS's TokenResp.
 */
package com.huawei.hms.support.api.entity.push;

public class TokenResp {
    private String token;

    public String getToken() {
        return token;
    }
}
