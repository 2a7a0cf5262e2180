/*
 * Serializable, mutable wrapper around one model value of any type; getViewType() returns 0 unless
 * a subclass overrides it.
 */
package com.dalsaria.sydalia.provider.bll.vm;

import java.io.Serializable;

/**
 * model包装类
 */
public class VM<T> implements Serializable {

    public static final int TYPE_DEFAULT = -0x34544;
    private T model;

    public VM(T data) {
        model = data;
    }

    /**
     * Reference equality: true only when model1 is non-null and both arguments are the same
     * object, so two distinct but equal strings give false.
     */
    public static boolean equals(Object model1, Object model2) {
        return model1 != null
                && model1 == model2
                && model1.hashCode() == model2.hashCode()
                ;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public int getViewType() {
        return 0;
    }
}
