/*
 * Represents a user both as the row UserTableHelper maps to the User table and as a Serializable
 * value; a null id, or the shared USER_NOT_LOGIN with id 0, means no one is logged in.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.account;

import com.wangjie.rapidorm.api.annotations.Column;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Column name of the id field, used by UserDaoImpl's lookup and by UserTableHelper.
     */
    public static final String USERID = "user_id";

    public static final long USER_NOT_LOGIN_USER_ID = 0;
    public static final User USER_NOT_LOGIN = new User(USER_NOT_LOGIN_USER_ID);

    /**
     * Fields are package-private, so UserTableHelper in the same package reads and writes them
     * directly.
     */
    @Column
    Long id;

    @Column
    String headimgUrl;//头像

    @Column
    String nickname;

    @Column
    String isvip;//是否是vip用户

    @Column
    String starttime;

    @Column
    String endtime;

    @Column
    String usedFlow;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getHeadimgUrl() {
        return headimgUrl;
    }

    public Long getId() {
        return id;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getUsedFlow() {
        return usedFlow;
    }

    /**
     * A missing id maps to 0, so new User() and USER_NOT_LOGIN both yield 0.
     */
    public long getUserIdDefaultNotLogin() {
        return null == id ? USER_NOT_LOGIN_USER_ID : id;
    }

    public boolean isVip() {
        // Only the exact string "1" counts; null, "0" or "true" all give false.
        return "1".equals(isvip);
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", headimgUrl='" + headimgUrl + '\'' +
                ", isvip='" + isvip + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                '}';
    }
}
