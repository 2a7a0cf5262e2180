/*
 * RapidORM DAO for User rows, adding a lookup by numeric id to BaseDao.
 */
package com.dalsaria.sydalia.provider.dal.db.dao.user;

import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.wangjie.rapidorm.core.dao.BaseDao;

public interface UserDao extends BaseDao<User> {

    User findUserById(long id);
}
