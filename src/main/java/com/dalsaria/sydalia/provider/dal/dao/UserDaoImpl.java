package com.dalsaria.sydalia.provider.dal.dao;

import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.wangjie.rapidorm.c.c.b;
import com.wangjie.rapidorm.c.e.a.c;

/**
 * DAO for the User table; queries go through the base class bound to User.class.
 */
public class UserDaoImpl extends b<User> implements UserDao {
  public UserDaoImpl() {
    super(User.class);
  }

  @Override
  public User findUserById(long userId) {
    // Filters on the user_id column and takes at most one row, so a missing id gives no User.
    return b().a(
            c.a(User.USERID, userId))
            .a(1).c();
  }
}
