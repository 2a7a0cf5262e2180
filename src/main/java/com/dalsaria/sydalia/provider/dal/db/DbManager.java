/*
 * Process-wide RapidORM connection singleton that keeps one named database open at a time.
 * openDatabase builds a DbHelper at schema version 4 with the context from AccountManager,
 * installs it in the DatabaseProcessor and opens it; asking again for the current name does
 * nothing and returns false. registerTableConfig maps the User entity to UserTableHelper for the
 * ORM.
 */
package com.dalsaria.sydalia.provider.dal.db;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserTableHelper;
import com.dalsaria.xlog.XLog;
import com.wangjie.rapidorm.core.connection.DatabaseProcessor;
import com.wangjie.rapidorm.core.connection.RapidORMConnection;
import com.wangjie.rapidorm.core.delegate.openhelper.OpenHelperDelegate;
import com.wangjie.rapidorm.core.delegate.openhelper.SQLiteOpenHelperDelegate;

import java.util.HashMap;

public class DbManager extends RapidORMConnection {

    public static final String TAG = DbManager.class.getSimpleName();
    private static DbManager instance;
    private String currentDbName;

    /**
     * Lazily created under the class lock, so concurrent first calls still get one instance.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    @Override
    protected void registerTableConfig(HashMap tableHelpers) {
        tableHelpers.put(User.class, new UserTableHelper());
    }

    @Override
    public boolean openDatabase(String dbName) {
        // dbName must not be null, since equals is called on it; repeating the current name
        // returns false without reopening.
        if (dbName.equals(currentDbName)) return false;
        currentDbName = dbName;

        // 1. 只要配置好Helper即可
        DatabaseProcessor.getInstance().setOpenHelper(createHelper(dbName));
        DatabaseProcessor.getInstance().openDb();
        XLog.debug(TAG, "数据库初始化成功");
        return true;
    }

    /**
     * A new DbHelper per call; raising the version 4 makes an existing database file run
     * DbHelper.onUpgrade.
     */
    protected SQLiteOpenHelperDelegate createHelper(String dbName) {
        return new SQLiteOpenHelperDelegate(
                new DbHelper(AccountManager.getInstance().getContext(), dbName, 4));//设置版本号
    }

    @Override
    public boolean reopenDatabase() {
        // Reopens the current database; the name is cleared first so that openDatabase(String) does
        // not skip it.
        String dbName = currentDbName;
        currentDbName = null;
        // Needs an earlier openDatabase call, otherwise the saved name is null when passed on; the
        // result of openDatabase is ignored and true is returned.
        openDatabase(dbName);
        return true;
    }

    @Override
    protected OpenHelperDelegate getOpenHelperDelegate(String dbName) {
        return createHelper(dbName);
    }
}
