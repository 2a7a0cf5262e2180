package com.dalsaria.phrike.aidl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Represent a field in a persistent class.
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DownloadFieldName {

    /**
     * @return the custom column name
     */
    String columnName() default  "";

    /**
     * @return whether this column is primary key or not
     */
    boolean primaryKey() default  false;

}
