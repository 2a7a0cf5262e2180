/*
 * Outcomes a CarpoEvent can report, each tagged with an int code: 0 to 4 in declared order, and -1
 * for UNKNOW.
 */
package com.sydalia.overseas.agents.ui.app.download.carpo;

public enum EmCarpoEventResultType {
    /**
     * 成功
     */
    SUCCESS(0),
    /**
     * 失败
     */
    FAILURE(1),
    /**
     * 取消
     */
    CANCEL(2),
    /**
     * 等待
     */
    WAITING(3),
    /**
     * 开始操作
     */
    START(4),
    /**
     * 未知
     */
    UNKNOW(-1);

    int code;

    EmCarpoEventResultType(int code) {
        this.code = code;
    }
}
