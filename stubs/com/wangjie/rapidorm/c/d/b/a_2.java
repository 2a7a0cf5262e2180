package com.wangjie.rapidorm.c.d.b;

/**
 * Stand-in for RapidORM (not served by the registry): opens the database the ORM uses.
 */
public abstract class a_2 {
    public abstract com.wangjie.rapidorm.c.d.a.b a();
}
