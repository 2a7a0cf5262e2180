package com.dalsaria.sydalia.provider.dal.db;

import com.dalsaria.sydalia.provider.bll.account.AccountManager;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.account.UserTableHelper;
import com.dalsaria.xlog.XLog;

import java.util.HashMap;

public class DbManager extends com.wangjie.rapidorm.c.b.b {

    public static final String TAG = DbManager.class.getSimpleName();
    private static DbManager instance;
    private String currentDbName;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Registers the User table, so it is the only table this manager creates.
     */
    @Override
    protected void a(HashMap tableHelpers) {
        tableHelpers.put(User.class, new UserTableHelper());
    }

    @Override
    public boolean a(String dbName) {
        // Asking again for the database already open is a no-op and returns false. A null name
        // throws here.
        if (dbName.equals(currentDbName)) return false;
        // The name is stored before the helper is built, so a failure below still marks it as
        // current.
        currentDbName = dbName;

        // 1. 只要配置好Helper即可
        com.wangjie.rapidorm.c.b.a_2.a().a(createHelper(dbName));
        com.wangjie.rapidorm.c.b.a_2.a().b();
        XLog.debug(TAG, "数据库初始化成功");
        return true;
    }

    protected com.wangjie.rapidorm.c.d.b.b createHelper(String dbName) {
        return new com.wangjie.rapidorm.c.d.b.b(
                new DbHelper(AccountManager.getInstance().getContext(), dbName, 4));//设置版本号
    }

    @Override
    public boolean b() {
        // Reopens the current database; the name is cleared first so that a(String) does not
        // skip it.
        String dbName = currentDbName;
        currentDbName = null;
        a(dbName);
        return true;
    }

    @Override
    protected com.wangjie.rapidorm.c.d.b.a_2 c(String dbName) {
        return createHelper(dbName);
    }
}
