/*
 * Plain bean for a user's account name, display nickname and avatar URL, with accessors that store
 * values as given.
 */
package com.videogo.openapi.bean;

public class EZUserInfo {
    private String username;
    private String nickname;
    private String avatarUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        // Unlike the other beans, prints space-separated label:value pairs without braces; null
        // fields appear as the text null.
        return "Username:" + username +
                " nickName:" + nickname +
                " avatarUrl:" + avatarUrl;
    }
}
