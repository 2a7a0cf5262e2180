/*
 * Kinds of outcome recorded for an installer task: install, update, uninstall, or a cancellation.
 */
package com.dalsaria.carpo.result;

public enum EmInstallerAction {
    ACTION_INSTALL,
    ACTION_INSTALL_UPDATE,
    ACTION_UNINSTALL,
    ACTION_CANCEL_INSTALL,
    ACTION_CANCEL_UNINSTALL,
}
