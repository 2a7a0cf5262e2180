package com.sydalia.overseas.agents.ui.app.download.carpo;

import android.content.Context;

import com.dalsaria.carpo.paulwalker.OnInstallerListener;
import com.dalsaria.carpo.paulwalker.PaulWalker;

/**
 * Process-wide singleton. The holder class creates the instance on the first getInstance() call,
 * and JVM class initialization makes that creation thread-safe.
 */
public class CarpoInstaller {
    PaulWalker walker;

    {
        walker = PaulWalker.getInstance();
    }

    private CarpoInstaller() {
    }

    private static class InstanceHolder {
        static CarpoInstaller instance = new CarpoInstaller();
    }

    public static CarpoInstaller getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 安装
     *
     * @param context    context
     * @param downId        key
     * @param apkPath    apk file path
     * @param noticeToOs flag passed to the install task
     */
    public void install(Context context, String downId, String apkPath, boolean noticeToOs) {
        // Returns silently, so no install task is queued and no listener callback comes from this
        // call.
        if (walker == null) {
            return;
        }
        walker.addInstallTask(context, downId, apkPath, noticeToOs).execInstall();
    }

    /**
     * 设置安装/卸载结果监听
     *
     * @param listener listener
     */
    public void setListener(OnInstallerListener listener) {
        walker.setOnInstallerListener(listener);
    }

}
