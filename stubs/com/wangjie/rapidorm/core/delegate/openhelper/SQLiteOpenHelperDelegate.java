package com.wangjie.rapidorm.core.delegate.openhelper;

import android.database.sqlite.SQLiteOpenHelper;

import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;
import com.wangjie.rapidorm.core.delegate.database.SQLiteDatabaseDelegate;

/**
 * Stand-in for RapidORM (not served by the registry): opens the database through an
 * SQLiteOpenHelper, which creates or upgrades it on first open.
 */
public class SQLiteOpenHelperDelegate extends OpenHelperDelegate {
    private final SQLiteOpenHelper helper;

    public SQLiteOpenHelperDelegate(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public DatabaseDelegate getDb() {
        return new SQLiteDatabaseDelegate(helper.getWritableDatabase());
    }
}
