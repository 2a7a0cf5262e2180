package com.dalsaria.palaemon.leanback;

/**
 * A list of this library's leanback family, as named by ScrollCallback.
 */
public interface LeanbackView {
}
