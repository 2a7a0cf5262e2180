package com.dalsaria.carpo.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dalsaria.carpo.cmd.shell.ShellTerminal;
import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.result.EmInstallerAction;
import com.dalsaria.carpo.result.InstallerResultBean;

/**
 * Waits for the system installer screen's outcome: the task's package being added (install) or
 * removed (uninstall) ends the task with success.
 */
public class SystemInstallerReceiver extends BaseReceiver {

    private final InstallerResultBean resultBean;

    public SystemInstallerReceiver(InstallerResultBean resultBean) {
        this.resultBean = resultBean;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void register(Context context) {
        super.register(context);
        resultBean.getTaskBean().setReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (pkg == null || !pkg.equals(resultBean.getTaskBean().getPackageName())) {
            return;
        }
        boolean uninstall = resultBean.getmEmInstallAction() == EmInstallerAction.ACTION_UNINSTALL;
        boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction());
        if (uninstall != removed || (removed && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))) {
            return;
        }
        unregister(context);
        resultBean.setSuccess(true);
        resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
        ShellTerminal.execWithCallBack(resultBean);
    }
}
