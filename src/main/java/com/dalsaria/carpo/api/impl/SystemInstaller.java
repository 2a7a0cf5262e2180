/*
 * Hands install and uninstall to the system's installer screens via intents. The constructor
 * registers a SystemInstallerReceiver bound to the shared resultBean on the task's context. After
 * an intent is launched, nothing in this class reports back. Only a missing installer activity or
 * a thrown exception is reported directly through InstallAdapter.callback.
 */
package com.dalsaria.carpo.api.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.paulwalker.PaulWalker;
import com.dalsaria.carpo.paulwalker.bean.TaskInstallBean;
import com.dalsaria.carpo.paulwalker.bean.TaskUninstallBean;
import com.dalsaria.carpo.receiver.SystemInstallerReceiver;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.carpo.result.EmInstallerType;
import com.dalsaria.carpo.result.InstallerResultBean;

import java.io.File;

/**
 * 系统安装界面 模式.
 *
 */

public class SystemInstaller extends InstallAdapter {

    /**
     * Each construction registers a new receiver on the task's context, tied to this resultBean.
     */
    public SystemInstaller(InstallerResultBean resultBean) {
        super(resultBean);
        resultBean.setmEmInstallerType(EmInstallerType.TYPE_SYSTEM);
        SystemInstallerReceiver systemInstallerReceiver = new SystemInstallerReceiver(resultBean);
        systemInstallerReceiver.register(resultBean.getTaskBean().getContext());
    }

    @Override
    public void install() {
        super.install();
        try {
            Context context = resultBean.getTaskBean().getContext();

            // The cast requires an install task. Any ClassCastException is caught below and
            // reported as a failure.
            File file = new File(((TaskInstallBean) resultBean.getTaskBean()).getFilePath());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            //兼容android 7.0
            // Below Android 7.0 a file Uri is passed directly; from 7.0 a FileProvider Uri with
            // read permission is needed because file Uris can no longer be shared with other apps.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                // 参数2 清单文件中provider节点里面的authorities ; 参数3  共享的文件,即apk包的file类
                uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            }
            // The APK MIME type is what lets the system's package installer resolve this intent.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            PackageManager manager = context.getPackageManager();
            // resolveActivity returns null when no activity handles ACTION_VIEW for this data. The
            // retry keeps the same Uri, type and flags but switches to ACTION_INSTALL_PACKAGE.
            ComponentName componentName = intent.resolveActivity(manager);
            if (componentName == null) {
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                componentName = intent.resolveActivity(manager);
            }



            if (componentName != null) {
                // An Activity context starts the installer for a result with the PaulWalker
                // install request code. Any other context needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, PaulWalker.PAULWALKER_INSTALLER_REQUEST_CODE_INSTALL);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // In this case no failed type is set, so it keeps whatever value the bean already
                // held.
                resultBean.setSuccess(false);
                resultBean.setErrMsg("system has on installer or cannot find.");
                resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                super.callback();
            }

        } catch (Exception e) {
            // Any exception, from the FileProvider lookup, the cast or the start call, ends the
            // task as INSTALL_FAILED_EXCEPTION with e.toString() as the message.
            resultBean.setSuccess(false);
            resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
            resultBean.setErrMsg(e.toString());
            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            super.callback();
        }
    }

    @Override
    public void uninstall() {
        super.uninstall();
        try {
            Context context = resultBean.getTaskBean().getContext();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DELETE);
            // Example: the package "com.example.app" becomes the data Uri
            // "package:com.example.app". The cast requires the task bean to be a
            // TaskUninstallBean.
            intent.setData(Uri.parse("package:" + ((TaskUninstallBean) resultBean.getTaskBean()).getPackageName()));
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, PaulWalker.PAULWALKER_INSTALLER_REQUEST_CODE_UNINSTALL);
                } else {
                    // setFlags replaces all flags. No flags were set on this intent before, so
                    // this has the same effect as addFlags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // As in install, a missing uninstaller leaves the failed type unchanged and
                // reports only the message.
                resultBean.setSuccess(false);
                resultBean.setErrMsg("system has no uninstaller or cannot find.");
                resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
                super.callback();

            }
        } catch (Exception e) {
            resultBean.setSuccess(false);
            resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_EXCEPTION);
            resultBean.setErrMsg(e.toString());
            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            super.callback();
        }
    }

}
