/*
 * Reads reflection annotations off an entity class to describe a database table. The class-level
 * table annotation supplies the table name, and each declared field that carries the field
 * annotation becomes a column. getTableInfo combines getTableName with a private field scan that
 * fills a TableInfo, while getTableField returns just the annotated fields. Only fields declared
 * on the class itself are scanned, not inherited ones.
 */
package com.dalsaria.phrike.aidl.helper;

import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.phrike.aidl.annotation.DownloadFieldName;
import com.dalsaria.phrike.aidl.annotation.DownloadTableName;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class AnnotaionHelper {

    private static final String TAG = AnnotaionHelper.class.getSimpleName();

    /**
     * Built by getTableInfo. tableColunmPrimary is a one-slot array whose slot stays null when no
     * field is marked as primary key.
     */
    public static class TableInfo {
        public String tableName;
        public TableColunm[] tableColunmPrimary;
        public Set<TableColunm> tableColunms;

    }

    public static class TableColunm<T> {
        public String colunmName;
        public Field field;
        public boolean primaryKey;
        public Class<T> fieldType;

    }


    /**
     * Fields without the column annotation are skipped, and a class that declares no fields yields
     * an empty set after an error log.
     */
    public static Set<Field> getTableField(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        Set<Field> tableFields = new HashSet<>();
        if (null != fields && fields.length > 0) {
            for (Field f : fields) {
                DownloadFieldName downloadFieldName = f.getAnnotation(DownloadFieldName.class);
                if (null == downloadFieldName) {
                    continue;
                }
                tableFields.add(f);
            }
        } else {
            Log.e(TAG, "table class is empty");
            return tableFields;
        }
        return tableFields;
    }


    public static TableInfo getTableInfo(Class<?> clazz) {
        TableInfo tableInfo = new TableInfo();
        String tableName = getTableName(clazz);
        tableInfo.tableName = tableName;
        tableInfo.tableColunmPrimary = new TableColunm[1];
        tableInfo.tableColunms = new HashSet<>();
        try {
            fillTableColunm(clazz, tableInfo);
        } catch (Exception e) {
            // a failed column scan still yields the table info filled so far
        }

        return tableInfo;
    }

    /**
     * Falls back to the class's simple name when the annotation is absent or its tableName is
     * empty; for example, an unannotated class Foo maps to table Foo.
     */
    public static String getTableName(Class<?> clazz) {
        DownloadTableName annotation = clazz.getAnnotation(DownloadTableName.class);
        String tableName = null;
        if (annotation != null) {
            tableName = annotation.tableName();
        }
        if (!TextUtils.isEmpty(tableName)) {
            return tableName;
        }

        return clazz.getSimpleName();
    }

    private static boolean fillTableColunm(Class<?> clazz, TableInfo tableInfo) {
        Field[] fields = clazz.getDeclaredFields();
        if (null != fields && fields.length > 0) {
            for (Field f : fields) {
                // Making the field accessible lets the Field kept in the column reach private
                // members.
                f.setAccessible(true);
                DownloadFieldName downloadFieldName = f.getAnnotation(DownloadFieldName.class);
                if (null == downloadFieldName) {
                    continue;
                }
                TableColunm tableColunm = new TableColunm();
                String colunmName = downloadFieldName.columnName();
                tableColunm.field = f;
                tableColunm.primaryKey = downloadFieldName.primaryKey();
                // An empty columnName in the annotation means the Java field name becomes the
                // column name.
                if (TextUtils.isEmpty(colunmName)) {
                    colunmName = f.getName();
                }
                tableColunm.colunmName = colunmName;
                Log.d(TAG, tableColunm.colunmName);
                tableColunm.fieldType = f.getType();
                tableInfo.tableColunms.add(tableColunm);
                // If several fields are marked primary, each one overwrites slot 0, so the last
                // one scanned remains.
                if (tableColunm.primaryKey) {
                    tableInfo.tableColunmPrimary[0] = tableColunm;
                }
            }
        } else {
            Log.e(TAG, "table class is empty");
            // getTableInfo ignores this false result and returns a TableInfo with an empty column
            // set.
            return false;
        }
        return true;
    }

}
