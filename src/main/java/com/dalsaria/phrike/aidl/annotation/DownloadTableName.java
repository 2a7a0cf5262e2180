package com.dalsaria.phrike.aidl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represent a persistent class.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DownloadTableName {

    /**
     * @return the custom table name
     */
    String tableName() default  "";

    /**
     * @return the custom dao class
     */
    Class<?> daoClass() default Void.class;

}
