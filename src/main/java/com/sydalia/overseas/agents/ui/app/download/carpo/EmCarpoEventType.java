/*
 * Kinds of package operation a CarpoEvent describes, each with an int code.
 */
package com.sydalia.overseas.agents.ui.app.download.carpo;

public enum EmCarpoEventType {
    INSTALL(0),
    UNINSTALL(1),
    UPDATE(2),
    UNKNOW(-1);

    int code;

    EmCarpoEventType(int code) {
        this.code = code;
    }
}
