/*
 * Supplies the UserDao binding; with no scope annotation, each provideUserDao call creates a new
 * UserDaoImpl.
 */
package com.dalsaria.sydalia.provider.bll.dalmodule;

import com.dalsaria.sydalia.provider.dal.db.dao.user.UserDao;
import com.dalsaria.sydalia.provider.dal.dao.UserDaoImpl;

import dagger.Module;
import dagger.Provides;

@Module
public class DalModule {

    @Provides
    public UserDao provideUserDao(){
        return new UserDaoImpl();
    }
}
