package com.dalsaria.sydalia.provider.dal.net.entity.account;

import android.database.Cursor;

import com.wangjie.rapidorm.c.a.a_2;

/**
 * Hand-written mapping of User to the User table; column order must match the CREATE TABLE
 * statement and the bind methods.
 */
public class UserTableHelper extends com.wangjie.rapidorm.c.a.b {

  public UserTableHelper() {
    super(User.class);
  }

  @Override
  protected void a() {
    a = "User";

    // The id column is stored under "user_id" but registered in d under the key "id", the field
    // name.
    a_2 cid =  a(User.USERID, false, false, "", false, false, false, true, "LONG");

    c.add(cid);
    d.put("id", cid);
    // Only the key column goes into e; every other column goes into f.
    e.add(cid);


    a_2 cnickname =  a("nickname", false, false, "", false, false, false, false, "TEXT");

    c.add(cnickname);
    d.put("nickname", cnickname);
    f.add(cnickname);


    a_2 cheadimgUrl =  a("headimgUrl", false, false, "", false, false, false, false, "TEXT");

    c.add(cheadimgUrl);
    d.put("headimgUrl", cheadimgUrl);
    f.add(cheadimgUrl);


    a_2 cisvip =  a("isvip", false, false, "", false, false, false, false, "TEXT");

    c.add(cisvip);
    d.put("isvip", cisvip);
    f.add(cisvip);


    a_2 cstarttime =  a("starttime", false, false, "", false, false, false, false, "TEXT");

    c.add(cstarttime);
    d.put("starttime", cstarttime);
    f.add(cstarttime);


    a_2 cendtime =  a("endtime", false, false, "", false, false, false, false, "TEXT");

    c.add(cendtime);
    d.put("endtime", cendtime);
    f.add(cendtime);


    a_2 cusedFlow =  a("usedFlow", false, false, "", false, false, false, false, "TEXT");

    c.add(cusedFlow);
    d.put("usedFlow", cusedFlow);
    f.add(cusedFlow);


  }

  @Override
  public int a(Object obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex) {
    return bindIdValue((User) obj, binder, startIndex);
  }

  @Override
  public void a(com.wangjie.rapidorm.c.d.a.b binder, boolean isReCreate) {
    // The flag only adds IF NOT EXISTS; it does not drop an existing table.
    binder.a("CREATE TABLE " + (isReCreate ? "IF NOT EXISTS " : "") + "`User` ( \n" +
        "`user_id` LONG PRIMARY KEY ," + "\n" + "`nickname` TEXT," + "\n" + "`headimgUrl` TEXT," + "\n" + "`isvip` TEXT," + "\n" + "`starttime` TEXT," + "\n" + "`endtime` TEXT," + "\n" + "`usedFlow` TEXT);");
  }

  /**
   * Binds the six non-key columns in declaration order, from startIndex + 1 onwards, and returns
   * the last index used. With startIndex 0 it fills 1 to 6 and returns 6.
   */
  public int bindUpdateValues(User obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex) {
    startIndex++;

    // A null field is bound as SQL NULL, which also clears the stored value.
    if (null == obj.nickname) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.nickname);
    }
    startIndex++;

    if (null == obj.headimgUrl) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.headimgUrl);
    }
    startIndex++;

    if (null == obj.isvip) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.isvip);
    }
    startIndex++;

    if (null == obj.starttime) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.starttime);
    }
    startIndex++;

    if (null == obj.endtime) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.endtime);
    }
    startIndex++;

    if (null == obj.usedFlow) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.usedFlow);
    }

    return startIndex;
  }

  @Override
  public Object b(Cursor cursor) {
    return readUser(cursor);
  }

  @Override
  public int b(Object obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex) {
    return bindUpdateValues((User) obj, binder, startIndex);
  }

  @Override
  public int c(Object obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex) {
    return bindAllColumns((User) obj, binder, startIndex);
  }

  /**
   * A column missing from the cursor leaves that field null instead of failing.
   */
  public User readUser(Cursor cursor) {
    User obj = new User();
    int index = -1;

    index = cursor.getColumnIndex(User.USERID);
    if (-1 != index) {
      obj.id = cursor.isNull(index) ? null : cursor.getLong(index);
    }

    index = cursor.getColumnIndex("nickname");
    if (-1 != index) {
      obj.nickname = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("headimgUrl");
    if (-1 != index) {
      obj.headimgUrl = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("isvip");
    if (-1 != index) {
      obj.isvip = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("starttime");
    if (-1 != index) {
      obj.starttime = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("endtime");
    if (-1 != index) {
      obj.endtime = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("usedFlow");
    if (-1 != index) {
      obj.usedFlow = cursor.isNull(index) ? null : cursor.getString(index);
    }


    return obj;
  }

  /**
   * Binds all seven columns starting with id. With startIndex 0 it fills 1 to 7 and returns 7.
   */
  public int bindAllColumns(User obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex) {
    startIndex++;

    if (null == obj.id) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.id);
    }
    startIndex++;

    if (null == obj.nickname) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.nickname);
    }
    startIndex++;

    if (null == obj.headimgUrl) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.headimgUrl);
    }
    startIndex++;

    if (null == obj.isvip) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.isvip);
    }
    startIndex++;

    if (null == obj.starttime) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.starttime);
    }
    startIndex++;

    if (null == obj.endtime) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.endtime);
    }
    startIndex++;

    if (null == obj.usedFlow) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.usedFlow);
    }


    return startIndex;
  }

  /**
   * Binds only the key, in slot startIndex + 1, and returns that index, so key conditions can
   * follow other values.
   */
  public int bindIdValue(User obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex) {
    startIndex++;

    if (null == obj.id) {
      binder.a(startIndex);
    } else {
      binder.a(startIndex, obj.id);
    }
    return startIndex;
  }

}
