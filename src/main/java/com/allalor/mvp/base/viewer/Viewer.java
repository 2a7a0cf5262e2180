package com.allalor.mvp.base.viewer;

/**
 * What a presenter may ask of its screen, dialog or service.
 */
public interface Viewer {

    void showToast(String message);
}
