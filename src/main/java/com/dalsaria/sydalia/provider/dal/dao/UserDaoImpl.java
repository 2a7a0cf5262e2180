/*
 * Looks up a stored User by its user_id column through the ORM's base DAO, which the constructor
 * binds to the User class and its table.
 */
package com.dalsaria.sydalia.provider.dal.dao;

import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.wangjie.rapidorm.core.builder.where.Where;
import com.wangjie.rapidorm.core.dao.BaseDaoImpl;

public class UserDaoImpl extends BaseDaoImpl<User> implements UserDao {
  public UserDaoImpl() {
    super(User.class);
  }

  @Override
  public User findUserById(long userId) {
    return queryBuilder().setWhere(
            Where.eq(User.USERID, userId))
            .setLimit(1).queryFirst();
  }
}
