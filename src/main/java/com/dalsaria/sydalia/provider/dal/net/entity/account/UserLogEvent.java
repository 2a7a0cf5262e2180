/*
 * Carries a login or logout change: the User constructor marks a login with that user, while the
 * boolean constructor sets only the flag.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.account;

public class UserLogEvent {
    private User user;
    private boolean isLogin;

    public UserLogEvent(User user) {
        this.user = user;
        this.isLogin = true;
    }

    /**
     * With this constructor getUser() returns null, even when isLogin is true.
     */
    public UserLogEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String toString() {
        return "UserLogEvent{" +
                "user=" + user +
                ", isLogin=" + isLogin +
                '}';
    }
}
