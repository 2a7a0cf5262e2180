package com.dalsaria.sydalia.provider.dal.db.dao.user;

import com.dalsaria.sydalia.provider.dal.net.entity.account.User;

/**
 * Table access for User, on top of the ORM's generic DAO.
 */
public interface UserDao extends com.wangjie.rapidorm.c.c.a_2<User> {

    /**
     * Looks up a single user by primary key.
     */
    User findUserById(long id);
}
