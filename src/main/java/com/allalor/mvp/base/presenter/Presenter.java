package com.allalor.mvp.base.presenter;

/**
 * Marks a presenter contract.
 */
public interface Presenter {
}
