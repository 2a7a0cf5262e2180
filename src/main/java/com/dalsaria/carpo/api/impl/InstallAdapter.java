/*
 * Base for the installers: it holds the shared result bean, marks its type unknown until a
 * subclass constructor replaces it, and hands finished results to ShellTerminal.execWithCallBack.
 * The install and uninstall methods do nothing here, so subclasses add the work.
 */
package com.dalsaria.carpo.api.impl;

import com.dalsaria.carpo.api.IInstaller;
import com.dalsaria.carpo.cmd.shell.ShellTerminal;
import com.dalsaria.carpo.result.EmInstallerType;
import com.dalsaria.carpo.result.InstallerResultBean;

/**
 * 默认的安装流程实现.
 *
 */

public abstract class InstallAdapter implements IInstaller {

    protected InstallerResultBean resultBean;

    public InstallAdapter(InstallerResultBean resultBean) {
        this.resultBean = resultBean;
        this.resultBean.setmEmInstallerType(EmInstallerType.TYPE_UNKNOW);
    }

    public void callback() {
        callback(resultBean);
    }


    public void callback(InstallerResultBean resultBean) {
        ShellTerminal.execWithCallBack(resultBean);
    }

    @Override
    public void install() {

    }

    @Override
    public void uninstall() {

    }

}
