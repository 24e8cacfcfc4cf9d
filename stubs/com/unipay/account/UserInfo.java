// Stand-in for the account SDK's user record: the logged-in account as the SDK reports it.
package com.unipay.account;

public class UserInfo {
    private final String account;
    private final String userId;
    private final String nickname;
    private final int point;
    private final int level;
    private final String accessToken;

    UserInfo(String account, String userId, String nickname, int point, int level, String accessToken) {
        this.account = account;
        this.userId = userId;
        this.nickname = nickname;
        this.point = point;
        this.level = level;
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPoint() {
        return String.valueOf(point);
    }

    public String getLevel() {
        return String.valueOf(level);
    }

    public String getAccessToken() {
        return accessToken;
    }
}
