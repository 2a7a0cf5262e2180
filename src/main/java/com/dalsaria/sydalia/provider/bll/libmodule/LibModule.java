/*
 * Supplies the UserCache binding; each unscoped provideUserCache call creates a new UserCache.
 */
package com.dalsaria.sydalia.provider.bll.libmodule;

import com.dalsaria.sydalia.provider.session.UserCache;

import dagger.Module;
import dagger.Provides;

@Module
public class LibModule {

    @Provides
    public UserCache provideUserCache(){
        return new UserCache();
    }
}
