/*
 * Schedules APK installs and package uninstalls as two first-in-first-out queues, running only the
 * head task of each queue at a time and reporting progress to listeners. Callers queue tasks with
 * the add methods and start a queue with execInstall or execUninstall. Every task carries the
 * shared iInstallerCallback, whose final result drives doSuccess or doFailed; these notify
 * listeners, drop the task and start the next head. A failed task with retries left stays at the
 * head with its silent flag flipped and is run again. onResumeTask cancels a non-silent head still
 * marked as starting so that the queue can move on.
 */
package com.dalsaria.carpo.paulwalker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.carpo.api.IInstallerCallback;
import com.dalsaria.carpo.api.IVerifyCallback;
import com.dalsaria.carpo.api.InstallerWrapper;
import com.dalsaria.carpo.checker.InstallChecker;
import com.dalsaria.carpo.executor.InstallerExecutor;
import com.dalsaria.carpo.paulwalker.bean.BaseInstallerTaskBean;
import com.dalsaria.carpo.paulwalker.bean.TaskInstallBean;
import com.dalsaria.carpo.paulwalker.bean.TaskUninstallBean;
import com.dalsaria.carpo.receiver.BaseReceiver;
import com.dalsaria.carpo.result.EmInstallerAction;
import com.dalsaria.carpo.result.EmInstallerFailedType;
import com.dalsaria.carpo.result.InstallerResultBean;
import com.dalsaria.carpo.util.AppManagerUtil;
import com.dalsaria.carpo.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description ：安装、卸载任务调度
 */
public class PaulWalker {
    //安装回调requestcode
    public final static int PAULWALKER_INSTALLER_REQUEST_CODE_INSTALL   = 0x101;
    public final static int PAULWALKER_INSTALLER_REQUEST_CODE_UNINSTALL = 0x102;


    //执行最大时间
    public static final int MAX_EXECUTE_TIME = 60;
    //失败重试次数：超过放弃本次操作
    private final int TASK_FAILED_TIMES = 2;

    /**
     * Single instance created lazily by getInstance; every queue and listener below lives on it.
     */
    private static PaulWalker INSTANCE = null;
    /**
     * Uninstall queue keyed by task id in insertion order; its head is the task execUninstall runs
     * and the one the cancel and "execing" query methods look at.
     */
    private TaskProvider<TaskUninstallBean> uninstallTaskProvider = null;
    /**
     * Install queue, handled the same way as the uninstall queue; execInstall only ever starts its
     * head.
     */
    private TaskProvider<TaskInstallBean> installTaskProvider = null;
    /**
     * Tagged listeners, null until the first add or remove call; notification loops iterate over a
     * copy of it.
     */
    private HashMap<Object, OnInstallerListener> onInstallerListeners = null;
    /**
     * Primary listener set with setOnInstallerListener; it hears of waiting and started tasks
     * before the tagged listeners, and of results after them.
     */
    private OnInstallerListener onInstallerListener = null;

    private HashMap<Object, Boolean> installingMap = null;
    /**
     * Every queued and stateless task is given this callback, so all results come back here; only
     * the final result of a run is acted on.
     */
    private final IInstallerCallback iInstallerCallback = new IInstallerCallback() {
        @Override
        public void onResult(InstallerResultBean resultBean) {
            //异常结果，终止操作
            if (resultBean == null) {
                // A null result carries no task, so nothing can be removed or advanced.
                return;
            }
            DebugLog.e("======installer result=======" + resultBean.toString());
            //过程状态，继续等待（不予处理）
            if (resultBean.getTaskBean().getInstallerTaskStatus() !=
                    EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_END) {
                // Intermediate statuses arrive while the run is still going; acting on them would
                // remove or rerun the task before it finished.
                return;
            }
            //取消安装监测
            InstallChecker checker = resultBean.getInstallChecker();
            if (checker != null) {
                // The run has ended, so the checker attached to it is stopped before the task is
                // removed or rerun.
                checker.cancelCheck();
            }
            if (resultBean.isSuccess()) {
                //成功
                doSuccess(resultBean);
            } else {//失败
                doFailed(resultBean);
            }
        }
    };

    private PaulWalker() {
        uninstallTaskProvider = new TaskProvider<>();
        installTaskProvider = new TaskProvider<>();
        installingMap = new HashMap<>();
    }

    /**
     * 非静默且执行中的安装任务：取消后继续下一项
     */
    private void checkPausedInstall() {
        // A silent head is left alone because cancelTask refuses silent tasks anyway; only a head
        // still in the starting state is cancelled, and cancelTask then starts the next task.
        TaskInstallBean taskBean = installTaskProvider.getFirst();
        if (taskBean == null) {
            return;
        }
        if (taskBean.isSilence()) {
            return;
        }
        if (taskBean.getInstallerTaskStatus() ==
                EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING) {
            cancelTask(true);
        }
    }

    /**
     * Restarts the chosen queue from its head; if that head is in the starting state, the exec
     * method returns without doing anything.
     */
    private void checkNextTask(boolean isInstall) {
        if (isInstall) {
            execInstall();
        } else {
            execUninstall();
        }
    }

    /**
     * Uninstall counterpart of checkPausedInstall: a non-silent head left in the starting state is
     * cancelled through cancelTask(false).
     */
    private void checkPausedUninstall() {
        TaskUninstallBean taskBean = uninstallTaskProvider.getFirst();
        if (taskBean == null) {
            return;
        }
        if (taskBean.isSilence()) {
            return;
        }
        if (taskBean.getInstallerTaskStatus() ==
                EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING) {
            cancelTask(false);
        }
    }

    /**
     * Decides between an immediate retry and giving up. With autoRetry the counter starts at 0, so
     * the first failure makes it 1, which is below TASK_FAILED_TIMES (2), and the task is rerun;
     * the second failure makes it 2 and the failure is reported. Without autoRetry it starts at
     * Integer.MAX_VALUE - 1, so one increment reaches MAX_VALUE without overflowing and the first
     * failure is final.
     */
    private void doFailed(InstallerResultBean resultBean) {
        DebugLog.d("doFailed = " + resultBean.toString());
        BaseInstallerTaskBean taskBean = resultBean.getTaskBean();
        if (taskBean == null) {
            return;
        }
        // Any action other than uninstall, including the cancel actions, is treated as belonging
        // to the install queue.
        boolean isInstall = resultBean.getmEmInstallAction() != EmInstallerAction.ACTION_UNINSTALL;
        int failedTimes = taskBean.getFailTimes();
        taskBean.setFailTimes(++failedTimes);//增加失败次数
        if (failedTimes < TASK_FAILED_TIMES) {
            if (isInstall) {//安装
                // An install is retried only when verification passed and the failure type is
                // unknown, an exception, or missing; other failure types are reported at once.
                if (resultBean.isVerificateOk()) {
                    //未知或异常失败时重试
                    EmInstallerFailedType failedType = resultBean.getmEmInstallFailedType();
                    if (failedType == null
                            || failedType == EmInstallerFailedType.INSTALL_FAILED_UNKNOW
                            || failedType == EmInstallerFailedType.INSTALL_FAILED_EXCEPTION) {
                        //重置下一次执行方式并立即执行
                        taskBean.setSilence(!taskBean.isSilence());
                        checkNextTask(isInstall);
                        return;
                    }
                }
            } else {//卸载
                //重置下一次执行方式并立即执行
                taskBean.setSilence(!taskBean.isSilence());
                checkNextTask(isInstall);
                return;
            }
        }
        // Giving up: tagged listeners first, then the primary one, then the task leaves its queue
        // and the next head starts.
        notifyTaskResults(resultBean);
        notifyTaskResult(resultBean, onInstallerListener);
        if (isInstall) {
            installTaskProvider.remove(taskBean.getTaskId());
        } else {
            uninstallTaskProvider.remove(taskBean.getTaskId());//移除
        }
        checkNextTask(isInstall);
    }

    /**
     * Listeners are notified while the task is still in its queue; only then is it removed by id
     * from the queue that matches the action, and the next head is started.
     */
    private void doSuccess(InstallerResultBean resultBean) {
        BaseInstallerTaskBean taskBean = resultBean.getTaskBean();
        if (taskBean == null) {
            return;
        }
        notifyTaskResults(resultBean);
        notifyTaskResult(resultBean, onInstallerListener);
        boolean isInstall = resultBean.getmEmInstallAction() != EmInstallerAction.ACTION_UNINSTALL;
        if (isInstall) {
            installTaskProvider.remove(taskBean.getTaskId());
        } else {
            uninstallTaskProvider.remove(taskBean.getTaskId());//移除
        }
        checkNextTask(isInstall);
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static PaulWalker getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PaulWalker();
        }
        return INSTANCE;
    }

    /**
     * Polls twice a second on the installer executor, repeating the started notification for as
     * long as this exact task object is the install queue's head; the loop ends once the task is
     * removed.
     */
    private void installingCallback(final BaseInstallerTaskBean taskBean) {
        InstallerExecutor.getInstance().exec(new Runnable() {
            @Override
            public void run() {
                while (isInstalling(taskBean)) {
                    notifyTaskStart(taskBean, true);
                    try {
                        Thread.sleep(500l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Compares by identity, so a different bean with the same task id does not count.
     */
    private boolean isInstalling(BaseInstallerTaskBean taskBean) {
        TaskInstallBean installBean = installTaskProvider.getFirst();
        if (installBean == null) {
            return false;
        }
        return installBean == taskBean;
    }

    /**
     * Maps a result to one listener callback. A successful install or update gives onInstall with
     * the file path and an update flag; a successful uninstall gives onUninstall; the two cancel
     * actions give their cancel callbacks; a failed install, update or uninstall falls through to
     * onInstallerFailure. Any other action is ignored.
     */
    private void notifyTaskResult(InstallerResultBean resultBean, OnInstallerListener listener) {
        if (listener == null) {
            return;
        }
        String taskId = resultBean.getTaskBean().getTaskId();
        String packageName = resultBean.getTaskBean().getPackageName();
        //获取安装结果
        boolean isSuccess = resultBean.isSuccess();
        boolean isInstall;
        switch (resultBean.getmEmInstallAction()) {
            case ACTION_INSTALL:
            case ACTION_INSTALL_UPDATE:
                isInstall = true;
                if (isSuccess) {
                    // Install actions are expected to carry a TaskInstallBean; any other bean type
                    // here would throw ClassCastException.
                    listener.onInstall(taskId, packageName,
                            ((TaskInstallBean) resultBean.getTaskBean()).getFilePath(),
                            resultBean.getmEmInstallAction() == EmInstallerAction.ACTION_INSTALL_UPDATE);
                    return;
                }
                break;
            case ACTION_UNINSTALL:
                isInstall = false;
                if (isSuccess) {
                    listener.onUninstall(taskId, packageName);
                    return;
                }
                break;
            case ACTION_CANCEL_INSTALL:
                listener.onCancelInstll(taskId, packageName);
                return;
            case ACTION_CANCEL_UNINSTALL:
                listener.onCancelUninstall(taskId, packageName);
                return;
            default:
                return;
        }
        // isInstall was set by whichever install or uninstall case broke out of the switch; the
        // cancel and default cases return before reaching this call.
        listener.onInstallerFailure(taskId, packageName, isInstall,
                resultBean.getmEmInstallFailedType(), resultBean.getErrMsg());
    }

    /**
     * 所有任务结果通知
     *
     * @param resultBean
     */
    private void notifyTaskResults(InstallerResultBean resultBean) {
        if (onInstallerListeners == null || onInstallerListeners.isEmpty()) {
            return;
        }
        // Iterating over a copy keeps a listener that adds or removes tags during its callback
        // from breaking this loop.
        for (Map.Entry<Object, OnInstallerListener> entry : new HashMap<>(onInstallerListeners).entrySet()
        ) {
            notifyTaskResult(resultBean, entry.getValue());
        }
    }

    /**
     * Sends the started notification to the primary listener first, then to each tagged one.
     */
    private void notifyTaskStart(BaseInstallerTaskBean taskBean, boolean isInstall) {
        if (onInstallerListener != null) {
            onInstallerListener.onInstallerExecing(taskBean.getTaskId(), taskBean.getPackageName(), isInstall);
        }
        if (onInstallerListeners == null || onInstallerListeners.isEmpty()) {
            return;
        }
        for (Map.Entry<Object, OnInstallerListener> entry : new HashMap<>(onInstallerListeners).entrySet()
        ) {
            OnInstallerListener listener = entry.getValue();
            if (listener != null) {
                listener.onInstallerExecing(taskBean.getTaskId(), taskBean.getPackageName(), isInstall);
            }
        }
    }

    /**
     * Same order as notifyTaskStart, used for a task that is about to be queued.
     */
    private void notifyTaskWaiting(BaseInstallerTaskBean taskBean, boolean isInstall) {
        if (onInstallerListener != null) {
            onInstallerListener.onInstallerWaiting(taskBean.getTaskId(), taskBean.getPackageName(), isInstall);
        }
        if (onInstallerListeners == null || onInstallerListeners.isEmpty()) {
            return;
        }
        for (Map.Entry<Object, OnInstallerListener> entry : new HashMap<>(onInstallerListeners).entrySet()
        ) {
            OnInstallerListener listener = entry.getValue();
            if (listener != null) {
                listener.onInstallerWaiting(taskBean.getTaskId(), taskBean.getPackageName(), isInstall);
            }
        }

    }

    /**
     * Turns DebugLog output on or off.
     */
    public static void setDebug(boolean isDebug) {
        DebugLog.toggle(isDebug);
    }

    /**
     * 添加安装任务
     *
     * @param context
     * @param taskId   任务id
     * @param filepath apk文件地址
     * @param isSlient 是否静默安装
     * @return
     */
    public PaulWalker addInstallTask(Context context, String taskId, String filepath,
                                     String packageName, boolean isSlient) {
        // Delegates with autoRetry on, so one failed attempt is retried.
        return addInstallTask(context, taskId, filepath, packageName, isSlient, true);
    }

    /**
     * 添加安装任务
     *
     * @param context
     * @param taskId   任务id
     * @param filepath apk文件地址
     * @param isSlient 是否静默安装
     * @return
     */
    public PaulWalker addInstallTask(Context context, String taskId, String filepath,
                                     String packageName, boolean isSlient, boolean autoRetry) {
        // A task id already queued is not added again.
        if (installTaskProvider.isExist(taskId)) {
            Log.d("yl", getClass().getName() + "-----------------task exist");
            return this;
        }
        TaskInstallBean task = new TaskInstallBean();
        task.setFilePath(filepath);
        task.setCallback(iInstallerCallback);
        task.setContext(context);
        task.setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_IDLE);
        task.setSilence(isSlient);
        task.setTaskId(taskId);
        // Turning retries off sets the counter to Integer.MAX_VALUE - 1, which doFailed's single
        // increment can never bring below TASK_FAILED_TIMES.
        task.setFailTimes(autoRetry ? 0 : Integer.MAX_VALUE - 1);
        // A null or empty package name is read from the APK itself. If the file cannot be parsed,
        // the task is queued with an empty package name, which the package-name queries and
        // cancelTask's installed checks then use.
        if (TextUtils.isEmpty(packageName)) {
            PackageInfo pi = AppManagerUtil.getApkPackageInfo(task.getContext(), task.getFilePath());
            packageName = (pi == null) ? "" : pi.packageName;
        }
        task.setPackageName(packageName);
        // Waiting is announced before the task is added, so listeners hear of it while the queue
        // does not yet hold it.
        if (!installTaskProvider.isExist(task.getTaskId())) {
            notifyTaskWaiting(task, true);
            DebugLog.d("回调状态等待安装中---" + task.getPackageName());
        }
        // Adding does not start anything; execInstall must be called to run the head.
        installTaskProvider.add(task);
        return this;
    }

    /**
     * 添加安装任务
     *
     * @param context
     * @param taskId   任务id
     * @param filepath apk文件地址
     * @param isSlient 是否静默安装
     * @return
     */
    public PaulWalker addInstallTask(Context context, String taskId, String filepath, boolean isSlient) {
        // The package name is read from the APK, and retry is on.
        return addInstallTask(context, taskId, filepath, null, isSlient, true);
    }


    /**
     * 添加多个安装任务
     *
     * @param context
     * @param taskMap  key:包名 value:安装文件路径
     * @param isSlient 是否静默
     * @return
     */
    public PaulWalker addInstallTasks(Context context, Map<String, String> taskMap, boolean isSlient) {
        // Each entry becomes a task with id "id" plus the package name, so a package already
        // queued under that id is skipped.
        Iterator iterator = taskMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            addInstallTask(context, "id" + entry.getKey(), entry.getValue(), entry.getKey(), isSlient);
        }
        return this;
    }

    /**
     * 添加安装回调
     *
     * @param tag
     * @param listener
     */
    public PaulWalker addOnInstallerListener(Object tag, OnInstallerListener listener) {
        // The map is created even when the call is then ignored because of a null tag or listener.
        if (onInstallerListeners == null) {
            onInstallerListeners = new HashMap<>();
        }
        if (tag == null) {
            return this;
        }
        if (listener == null) {
            return this;
        }
        // A tag keeps its first listener; registering again under the same tag does not replace
        // it.
        if (onInstallerListeners.containsKey(tag)) {
            return this;
        }
        onInstallerListeners.put(tag, listener);
        return this;
    }

    /**
     * 添加任务
     *
     * @param taskId
     * @param packageName
     * @param isSlient
     * @return
     */
    public PaulWalker addUninstallTask(Context context, String taskId, String packageName, boolean isSlient) {
        // Delegates with autoRetry on.
        return addUninstallTask(context, taskId, packageName, isSlient, true);
    }

    /**
     * 添加任务
     *
     * @param taskId
     * @param packageName
     * @param isSlient
     * @return
     */
    public PaulWalker addUninstallTask(Context context, String taskId, String packageName,
                                       boolean isSlient, boolean autoRetry) {
        // Unlike installs, queuing an uninstall sends no waiting notification.
        if (uninstallTaskProvider.isExist(taskId)) {
            return this;
        }
        TaskUninstallBean task = buildUninstallTaskBean(context, taskId, packageName, isSlient, autoRetry);
        uninstallTaskProvider.add(task);
        return this;
    }

    /**
     * 添加多个卸载任务
     *
     * @param context
     * @param packageNames
     * @param isSlient     是否静默
     * @return
     */
    public PaulWalker addUninstallTasks(Context context, List<String> packageNames, boolean isSlient) {
        for (String packageName : packageNames
        ) {
            // Task ids are "id" plus the package name, so a package listed twice is queued once.
            addUninstallTask(context, "id" + packageName, packageName, isSlient);
        }
        return this;
    }


    /**
     * 构建卸载任务实体
     *
     * @param context
     * @param taskId
     * @param packageName
     * @param isSlient
     */
    public TaskUninstallBean buildUninstallTaskBean(Context context, String taskId, String packageName,
                                                    boolean isSlient, boolean autoRetry) {
        // Used by queued and stateless uninstalls alike; the bean gets the shared result callback,
        // so its result is handled by doSuccess or doFailed.
        TaskUninstallBean task = new TaskUninstallBean();
        task.setSilence(isSlient);
        task.setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_IDLE);
        task.setCallback(iInstallerCallback);
        task.setContext(context);
        task.setTaskId(taskId);
        task.setPackageName(packageName);
        // Same retry switch as for installs.
        task.setFailTimes(autoRetry ? 0 : Integer.MAX_VALUE - 1);
        return task;
    }

    /**
     * 取消任务
     *
     * @param isInstall
     */
    public void cancelTask(boolean isInstall) {
        // Only the head of a queue can be cancelled.
        BaseInstallerTaskBean taskBean = isInstall ? installTaskProvider.getFirst() : uninstallTaskProvider.getFirst();
        if (taskBean == null) {
            return;
        }
        if (taskBean.isSilence()) {//静默操作不可取消
            return;
        }
        boolean isInstalled = AppManagerUtil.isInstalled(taskBean.getContext(), taskBean.getPackageName());
        // Only install tasks have an APK to compare; for uninstalls this is false and not used.
        boolean isVersionInstalled = taskBean instanceof TaskInstallBean
                ? AppManagerUtil.isVersionInstalled(taskBean.getContext(), taskBean.getPackageName(),
                ((TaskInstallBean) taskBean).getFilePath())
                : false;
        // Nothing is cancelled once the operation already appears done: an install whose APK
        // version is already present, or an uninstall whose package is no longer installed. In
        // those cases the method returns without removing the task or starting the next one.
        if ((!isInstall || isVersionInstalled) && (isInstall || !isInstalled)) {
            return;
        }
        DebugLog.e(" onCancelTask ");
        EmInstallerTaskStatus status = taskBean.getInstallerTaskStatus();
        //处理"准备中"、"执行中"（+回调）
        if (status == EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_IDLE
                || status == EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING) {
            // Unregisters the receiver held for this task before it is dropped.
            if (taskBean.getReceiver() != null) {
                ((BaseReceiver) taskBean.getReceiver().get()).unregister(taskBean.getContext());
            }
            InstallerResultBean resultBean = new InstallerResultBean();
            resultBean.setSuccess(false);
            resultBean.setTaskBean(taskBean);
            resultBean.setmEmInstallAction(isInstall
                    ? EmInstallerAction.ACTION_CANCEL_INSTALL
                    : EmInstallerAction.ACTION_CANCEL_UNINSTALL);
            // A failed result with a cancel action is built here, so listeners get onCancelInstll
            // or onCancelUninstall.
            notifyTaskResults(resultBean);
            notifyTaskResult(resultBean, onInstallerListener);
            if (isInstall) {
                installTaskProvider.remove(taskBean.getTaskId());//移除
            } else {
                uninstallTaskProvider.remove(taskBean.getTaskId());//移除
            }
        }
        // This also runs when the head was in another status and was not removed; in that case the
        // same head is started again.
        checkNextTask(isInstall);
    }

    /**
     * 执行安装
     */
    public void execInstall() {
        // The starting check stops a second call from launching the same head twice while its run
        // is still open.
        TaskInstallBean taskBean = installTaskProvider.getFirst();
        if (taskBean == null) {
            return;
        }
        if (taskBean.getInstallerTaskStatus() == EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING) {
            return;
        }
        // Marked before the install call, so that a re-entrant execInstall returns early.
        taskBean.setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING);
        Log.d("yl", getClass().getName() + "----------paul-----1");
        // Listeners hear that the install started only after verification ends, through
        // IVerifyCallback.
        InstallerWrapper.install(taskBean, new IVerifyCallback() {
            @Override
            public void onVerifyEnd(BaseInstallerTaskBean bean) {
                PaulWalker.this.notifyTaskStart(bean, true);
            }
        });
    }

    /**
     * 执行卸载
     */
    public void execUninstall() {
        // Same guard as execInstall.
        TaskUninstallBean taskBean = uninstallTaskProvider.getFirst();
        if (taskBean == null) {
            return;
        }
        if (taskBean.getInstallerTaskStatus() == EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING) {
            return;
        }
        taskBean.setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING);
        // Unlike installs, the started notification goes out before the uninstall call.
        notifyTaskStart(taskBean, false);
        InstallerWrapper.uninstall(taskBean);
    }

    /**
     * 无状态卸载
     *
     * @param context
     * @param taskId
     * @param packageName
     * @param isSlient
     */
    public void execUnistallStateless(Context context, String taskId, String packageName, boolean isSlient) {
        // The bean is never added to the uninstall queue. It still carries the shared callback, so
        // on success or final failure its result removes any queued task with the same id and then
        // runs execUninstall on the queue head.
        TaskUninstallBean taskBean = buildUninstallTaskBean(context, taskId, packageName, isSlient, true);
        taskBean.setInstallerTaskStatus(EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING);
        notifyTaskStart(taskBean, false);
        InstallerWrapper.uninstall(taskBean);
    }

    public OnInstallerListener getOnInstallerListener() {
        return onInstallerListener;
    }

    /**
     * 恢复被中断的任务
     */
    public void onResumeTask() {
        checkPausedInstall();
        checkPausedUninstall();
    }

    /**
     * 查询任务状态
     *
     * @param packageName
     * @param isInstall
     * @return
     */
    public EmInstallerTaskStatus queryInstallerTaskExecStateByPn(String packageName, boolean isInstall) {
        // A package that has no task in the queue reports the removed status.
        BaseInstallerTaskBean taskBean = isInstall ? installTaskProvider.queryByPn(packageName) : uninstallTaskProvider.queryByPn(packageName);
        if (taskBean != null) {
            return taskBean.getInstallerTaskStatus();
        }
        return EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_REMOVED;
    }

    /**
     * 查询安装任务是否执行中
     *
     * @param packageName
     * @return
     */
    public boolean queryInstallerTaskExecingByPn(String packageName, boolean isInstall) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Only the head is checked, and only the starting state counts; a task that is queued but
        // still waiting gives false.
        BaseInstallerTaskBean taskBean = isInstall ? installTaskProvider.getFirst() : uninstallTaskProvider.getFirst();
        return taskBean != null
                && !TextUtils.isEmpty(taskBean.getPackageName())
                && packageName.equals(taskBean.getPackageName())
                && taskBean.getInstallerTaskStatus() == EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING;
    }

    /**
     * 查询安装任务是否执行中
     *
     * @param taskId
     * @return
     */
    public boolean queryInstallerTaskExecingByTaskID(String taskId, boolean isInstall) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        // Same head-only check as the package-name variant, matched by task id.
        BaseInstallerTaskBean taskBean = isInstall ? installTaskProvider.getFirst() : uninstallTaskProvider.getFirst();
        return taskBean != null
                && !TextUtils.isEmpty(taskBean.getTaskId())
                && taskId.equals(taskBean.getTaskId())
                && taskBean.getInstallerTaskStatus() == EmInstallerTaskStatus.EM_INSTALLER_TASK_STATUS_STARTING;
    }

    /**
     * 删除安装回调
     *
     * @param tag
     * @return
     */
    public PaulWalker removeInstallerListener(Object tag) {
        // A missing map is created and the call ends, since there is nothing to remove yet.
        if (onInstallerListeners == null) {
            onInstallerListeners = new HashMap<>();
            return this;
        }
        if (tag == null) {
            return this;
        }
        if (!onInstallerListeners.containsKey(tag)) {
            return this;
        }
        onInstallerListeners.remove(tag);
        return this;
    }

    /**
     * 删除安装回调
     *
     * @param tag
     * @param listener
     * @return
     */
    @Deprecated
    public PaulWalker removeInstallerListener(Object tag, OnInstallerListener listener) {
        // The listener argument only has to be non-null; removal is by tag alone.
        if (onInstallerListeners == null) {
            onInstallerListeners = new HashMap<>();
            return this;
        }
        if (tag == null) {
            return this;
        }
        if (listener == null) {
            return this;
        }
        if (!onInstallerListeners.containsKey(tag)) {
            return this;
        }
        onInstallerListeners.remove(tag);
        return this;
    }

    /**
     * 启动应用
     *
     * @param context
     * @param packageName
     */
    public void runApp(Context context, String packageName) {
        // Launches only when the package is installed; otherwise nothing happens.
        if (AppManagerUtil.isInstalled(context, packageName)) {
            AppManagerUtil.runApp(context, packageName);
        }
    }

    /**
     * Replaces any earlier primary listener; null turns primary notifications off.
     */
    public void setOnInstallerListener(OnInstallerListener onInstallerListener) {
        this.onInstallerListener = onInstallerListener;
    }
}
