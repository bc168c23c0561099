package com.oblelio.fusionsdk.entity;

import java.util.HashMap;

/**
 * A channel login: the user's id and what the channel gave with it (token and the like).
 */
public class ApiLoginAccount {
    private final String userId;
    private final HashMap<String, String> loginInfo;

    public ApiLoginAccount(String userId, HashMap<String, String> loginInfo) {
        this.userId = userId;
        // The map is kept as given, so later changes to it show here.
        this.loginInfo = loginInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginInfo(String key) {
        // Null for a key the channel did not give.
        return loginInfo.get(key);
    }
}
