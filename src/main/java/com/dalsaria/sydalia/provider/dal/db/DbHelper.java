/*
 * SQLiteOpenHelper that hands the raw database to the RapidORM DatabaseProcessor and has it create
 * the registered tables when the database file is first created. On a version change it drops only
 * the User table and runs onCreate again, so stored users are lost and the processor receives a
 * new delegate.
 */
package com.dalsaria.sydalia.provider.dal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsaria.xlog.XLog;
import com.wangjie.rapidorm.core.connection.DatabaseProcessor;
import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;
import com.wangjie.rapidorm.core.delegate.database.SQLiteDatabaseDelegate;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = DbHelper.class.getSimpleName();
    /**
     * Set only in onCreate, so it stays null when the database file already existed at open time.
     */
    private DatabaseDelegate ormHelper;

    public DbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        ormHelper = new SQLiteDatabaseDelegate(sqLiteDatabase);
        DatabaseProcessor.getInstance().setDb(ormHelper); // 1. 只要配置好Helper即可

        DatabaseProcessor.getInstance().createTables(ormHelper, true); // 2. 创建数据库表
        XLog.debug(TAG, "数据库表创建成功" + DbHelper.class.getSimpleName());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "onUpgrade: " + db.getPath());
        // Only the User table is dropped before onCreate recreates the tables with a fresh
        // delegate.
        String sql = "drop table if exists User";
        db.execSQL(sql);
        onCreate(db);
    }
}
