package com.dalsaria.carpo.paulwalker;

import android.content.Intent;

/**
 * 带有生命周期的安装监听回调
 */
@Deprecated
public interface OnInstallerWatcher {

    /**
     * 任务栈顶层Activity在前台时回调
     */
    void onInstallerResume();

    /**
     * 任务栈顶层Activity在收到当前已完成安装操作的回馈。
     */
    void onInstallerResult(int requestCode, int resultCode, Intent data);
}
