/*
 * Polls on a fixed interval whether an APK version is installed and, once a time limit is reached,
 * reports the outcome once through the shell terminal callback. check creates a new timer and
 * schedules a CheckTask that runs every 10 seconds; each run adds 10 to its elapsed seconds and
 * queries AppManagerUtil. At 300 seconds the task calls cancelCheck, fills resultBean, marks the
 * task status END and hands the bean to ShellTerminal.execWithCallBack. The timer field is shared
 * by check and cancelCheck, so cancelCheck stops only the timer from the latest check call, and it
 * does nothing before the first one.
 */
package com.dalsaria.carpo.checker;

import com.dalsaria.carpo.cmd.shell.ShellTerminal;
import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.paulwalker.bean.TaskInstallBean;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.carpo.result.EmInstallerType;
import com.dalsaria.carpo.result.InstallerResultBean;
import com.dalsaria.carpo.util.AppManagerUtil;
import com.dalsaria.carpo.util.DebugLog;

public class InstallChecker {

    /**
     * Interval in seconds; multiplied by 1000 for the timer and also added to the elapsed count on
     * each run.
     */
    private static final int CHECK_INTERVAL = 10;
    private ImprovedTimer timer;


    public InstallChecker() {

    }

    public void cancelCheck() {
        if (timer != null) {
            timer.shutdown();
            DebugLog.d("======检查定时器关闭=======");
        }
    }

    public void check(final TaskInstallBean installBean, final InstallerResultBean resultBean) {
        timer = new ImprovedTimer();
        final CheckTask checkTask = new CheckTask(installBean, resultBean);
        // 10 * 1000L gives 10 000 ms, passed as both timing arguments, so the first run waits one
        // full interval.
        timer.schedule(checkTask, CHECK_INTERVAL * 1000L, CHECK_INTERVAL * 1000L);
        DebugLog.d("======检查定时器开始=======");
    }

    class CheckTask implements Runnable {

        private TaskInstallBean installBean;
        private InstallerResultBean resultBean;
        /**
         * Elapsed seconds counted as interval steps per run, not measured from a clock.
         */
        private long consumeTime;
        private boolean isVersionInstalled;
        /**
         * With 10-second steps the limit of 300 is reached on the 30th run.
         */
        static final int MAX_INSTALL_TIME = 5 * 60;


        CheckTask(TaskInstallBean installBean, InstallerResultBean resultBean) {
            this.installBean = installBean;
            this.resultBean = resultBean;
        }


        /**
         * Uses an unknown installer type and, on failure, an unknown failure reason; marking the
         * task END before the callback lets the receiver see it finished.
         */
        private void callBack(boolean isSuccess) {
            resultBean.setSuccess(isSuccess);
            resultBean.setmEmInstallerType(EmInstallerType.TYPE_UNKNOW);
            String logMessage = null;
            if (isSuccess) {
                resultBean.setErrMsg("安装成功");
                logMessage = "检查机制回调---安装成功---";
            } else {
                resultBean.setmEmInstallFailedType(EmInstallerFailedType.INSTALL_FAILED_UNKNOW);
                resultBean.setErrMsg("apk install err :未知错误，阻塞队列");
                logMessage = "检查机制回调---安装失败---";
            }
            DebugLog.d(logMessage);
            resultBean.getTaskBean().setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END);
            ShellTerminal.execWithCallBack(resultBean);
        }

        @Override
        public void run() {
            consumeTime += CHECK_INTERVAL;
            DebugLog.d("检查中.." + consumeTime);
            isVersionInstalled = AppManagerUtil.isVersionInstalled(installBean.getContext(), installBean.getPackageName(), installBean.getFilePath());
            // Only the check made at the limit decides the outcome; an earlier positive check does
            // not report early. The timer is shut down before reporting, so it reports once.
            if (consumeTime >= MAX_INSTALL_TIME) {
                cancelCheck();
                callBack(isVersionInstalled);
                return;
            }
        }
    }
}
