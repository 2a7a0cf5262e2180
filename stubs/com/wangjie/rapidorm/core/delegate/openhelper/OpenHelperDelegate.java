package com.wangjie.rapidorm.core.delegate.openhelper;

import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;

/**
 * Stand-in for RapidORM (not served by the registry): opens the database the ORM uses.
 */
public abstract class OpenHelperDelegate {
    public abstract DatabaseDelegate getDb();
}
