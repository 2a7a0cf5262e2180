/*
 * Carries out the download commands that PhrikeApkStrategyManager sends. onStartCommand reads the
 * entity or list, the class and the action from each Intent and dispatches them. Each entity class
 * gets its own map of running DownloadTasks keyed by download id, and its own FIFO waiting queue.
 * addDownload starts a task while the running count is below DownloadConfig's maximum; otherwise
 * it queues the entity as waiting. Tasks report back through mHandler, and handleMessage frees the
 * slot with checkNext, which feeds the next waiting entity into addDownload, then forwards the
 * entity's status to DataChanger. The maps are static, so they outlive a single service instance
 * within the process.
 */
package com.dalsaria.phrike.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.constant.Constants;
import com.dalsaria.phrike.db.DBController;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 描述: 下载服务，管理正在下载的任务与等待下载队列
 */

public class PhrikeDownloadService extends Service implements Handler.Callback {

    public static final String TAG = PhrikeDownloadService.class.getSimpleName();

    /**
     * Codes that handleMessage reads from msg.what. Updating messages carry progress and are
     * forwarded only while the entity is downloading.
     */
    public static final int NOTIFY_CANCELLED = 1;   //任务已被取消
    public static final int NOTIFY_UPDATING = 2; //任务正在更新过程中
    public static final int NOTIFY_PAUSED = 3;   //任务被暂停
    public static final int NOTIFY_COMPLETED = 4; //任务正常完成
    public static final int NOTIFY_CONNECTING = 5; //下载开始时链接尚未建立
    public static final int NOTIFY_ERROR = 6; // 当下载任务出错时的状态，ERROR！

    /**
     * Created in onCreate as a single-thread executor and handed to every DownloadTask.
     */
    private ExecutorService mExecutors; // 用于存放异步任务的线程池;

    private DataChanger mDataChanger;


    /**
     * Running tasks per entity class, keyed by download id; addDownload compares each map's size
     * with the maximum.
     */
    private static final HashMap<Class, HashMap<String, DownloadTask>> DOWNLOADING_TASKS = new HashMap<Class, HashMap<String, DownloadTask>>();

    //等待下载队列
    private static final HashMap<Class, LinkedBlockingQueue<DownloadEntityParent>> WAITING_QUEUE_MAP = new HashMap<Class, LinkedBlockingQueue<DownloadEntityParent>>();


    /**
     * Built while the service is constructed, with this service as callback. Services are
     * constructed on the main thread, so messages are handled on the main looper.
     */
    private Handler mHandler = new Handler(this);

    /**
     * 添加下载任务，如果不能下载，进入等待队列
     */

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addDownload(Class<? extends DownloadEntityParent> cls, DownloadEntityParent target) {

        // A completed entity is only re-announced; it never takes a slot or enters the queue.
        if (target.getDownloadStatus() == DownloadStatus.completed) {
            mDataChanger.postStatus(cls, target);
            return; //已经下载 完毕，不在运行
        }

        HashMap<String, DownloadTask> downloadTasks = getDownloadTasks(cls);
        // Example with a maximum of 3 and ids a, b, c running: adding c does nothing, adding d
        // that is already queued only makes sure it is marked waiting, and adding a new e appends
        // it to the queue, marks it waiting, saves it and posts it.
        if (downloadTasks.size() >= DownloadConfig.getInstance().getMaxDownloadTasks()) { //如果下载的任务大于最大的数量

            boolean contain = false;//说明列表中已经添加了这个任务
            for (String str : downloadTasks.keySet()) {
                if (str != null && str.equals(target.getDownloadId())) {
                    contain = true;
                    Log.d("yl", TAG + "--------------已经包含该信息了: " + target);
                    break;
                }
            }

            if (!contain) {

                // 将下载的任务添加到下载的队列中
                boolean isPreContain = false;
                // Queued entities are matched by id, so a second add never queues the same
                // download twice.
                LinkedBlockingQueue<DownloadEntityParent> waitingDownloadList = getDownloadQueue(cls);

                for (DownloadEntityParent waitTarget : waitingDownloadList) {
                    if (target.getDownloadId().equals(waitTarget.getDownloadId())) {
                        isPreContain = true;
                        if (target.getDownloadStatus() != DownloadStatus.waiting) {
                            target.setDownloadStatus(DownloadStatus.waiting);
                            DBController.getInstance().newOrUpdate(target);
                            mDataChanger.postStatus(cls, target);
                        }
                        break;
                    }
                }

                if (!isPreContain) {
                    Log.d("yl", TAG + "--------------添加一个下载到等待队列中: " + target);
                    // The queue has no capacity set, so offer appends at the tail.
                    waitingDownloadList.offer(target);
                    target.setDownloadStatus(DownloadStatus.waiting);
                    DBController.getInstance().newOrUpdate(target);
                    mDataChanger.postStatus(cls, target);
                }
            }
        } else {
            Log.d("yl", TAG + "--------------开始进行一个下载: " + target);
            // Below the limit the entity starts at once; startDownload ignores an id that is
            // already running.
            startDownload(cls, target);
        }
    }

    /**
     * 添加到等待下载队列中
     */
    private void addToWaiting(Class cls, DownloadEntityParent downloadEntry) {
        getDownloadQueue(cls).add(downloadEntry);
    }

    /**
     * 取消掉所有的事物
     */
    private void cancelAll(Class<? extends DownloadEntityParent> cls, List<DownloadEntityParent> downloadList) {
        // A null list does nothing; otherwise entries are cancelled one by one in order.
        if (downloadList != null) {
            for (DownloadEntityParent downloadEntry : downloadList) {
                cancelDownload(cls, downloadEntry);
            }
        }
    }

    /**
     * 取消一个下载任务并把当前的下载状态设置为取消状态
     */
    private void cancelDownload(Class<? extends DownloadEntityParent> cls, DownloadEntityParent downloadEntry) {

        // The partial file is deleted before the running task is told to stop.
        deleteDownloadFile(cls, downloadEntry.getDownloadId()); //在删除掉当前下载文件

        // A running task is cancelled but stays in the map, since only checkNext removes it. An
        // entity with no running task is taken out of the waiting queue instead, and remove
        // reports whether it was found.
        DownloadTask task = getDownloadTasks(cls).get(downloadEntry.getDownloadId());
        if (task != null) {
            task.cancel();
            Log.d("PhrikeDownloadService", "cancelDownload:downloading");
            if (task.getEntry() != null) {
                task.getEntry().setDownloadStatus(DownloadStatus.cancelled);
            }
        } else {
            boolean isRemove = remove(cls, downloadEntry);
            Log.d("PhrikeDownloadService", "cancelDownload:waiting:" + isRemove + ":" + downloadEntry);
        }

        // The entity is reset and posted once as cancelled, then its status is dropped from
        // DataChanger.
        downloadEntry.setDownloadStatus(DownloadStatus.cancelled);
        downloadEntry.setCurrentLength(0L);
        downloadEntry.setTotalLength(0L);

        mDataChanger.postStatus(cls, downloadEntry);
        mDataChanger.removeStatus(cls, downloadEntry);
    }

    /**
     * 检查是否在队列中又没有等待的可以执行
     */
    private void checkNext(Class<? extends DownloadEntityParent> cls, DownloadEntityParent entry) {
        // Removes the entity from both the running map and the queue before polling. The following
        // addDownload then sees one fewer running task and can start the head of the queue. A task
        // found here is also cancelled.
        DownloadTask task = getDownloadTasks(cls).remove(entry.getDownloadId());
        remove(cls, entry);

        if (task != null) {
            task.cancel();
        }

        DownloadEntityParent next = poll(cls);
        if (next != null) {
            addDownload(cls, next);
        }
    }

    /**
     * 删除下载任务，包括正在进行的下载任务和队列
     */
    private void deleteDownload(Class<? extends DownloadEntityParent> cls, DownloadEntityParent downloadEntry) {
        // Uses the same stop-or-dequeue split as cancelDownload. The record is then removed
        // through DataChanger instead of being posted as cancelled.
        DownloadTask task = getDownloadTasks(cls).get(downloadEntry.getDownloadId());
        if (task != null) {
            task.cancel();
        } else {
            remove(cls, downloadEntry);
        }

        deleteDownloadFile(cls, downloadEntry.getDownloadId()); //在删除掉当前下载文件
        DataChanger.getInstance().deleteDownloadEntry(cls, downloadEntry.getDownloadId());
    }

    /**
     * 删除下载文件
     */
    private void deleteDownloadFile(Class<? extends DownloadEntityParent> cls, String downloadId) {
        File executeFilePath = DownloadConfig.getInstance().getDownloadFile(cls, downloadId);
        if (executeFilePath != null && executeFilePath.exists()) {
            executeFilePath.delete();
        }
    }

    /**
     * 当接受到命令的时候，做相应的操作
     */
    private void doAction(Class<? extends DownloadEntityParent> cls, int action, DownloadEntityParent entry) {

        // Single-entity actions. onStartCommand calls this for every Intent, even with a null
        // entity, so list actions and unknown codes fall through to default.
        switch (action) {
            case Constants.KEY_DOWNLOAD_ACTION_ADD:
                addDownload(cls, entry);
                break;
            case Constants.KEY_DOWNLOAD_ACTION_PAUSE:
                pauseDownload(cls, entry);
                break;
            case Constants.KEY_DOWNLOAD_ACTION_RESUME:
                resumeDownload(cls, entry);
                break;
            case Constants.KEY_DOWNLOAD_ACTION_CANCEL:
                cancelDownload(cls, entry);
                break;
            case Constants.KEY_DOWNLOAD_ACTION_PAUSE_ALL:
                pauseAll(cls);
                break;

            case Constants.KEY_DOWNLOAD_ACTION_DELETE:
                deleteDownload(cls, entry);
                break;

            default:
                break;
        }
    }

    /**
     * Only START_ALL and CANCEL_ALL act on lists; each entity takes the same path as its
     * single-entity action.
     */
    private void doActionAll(Class<? extends DownloadEntityParent> cls, int action, List<DownloadEntityParent> downloadList) {
        switch (action) {
            case Constants.KEY_DOWNLOAD_ACTION_START_ALL:
                startAll(cls, downloadList);
                break;
            case Constants.KEY_DOWNLOAD_ACTION_CANCEL_ALL:
                cancelAll(cls, downloadList);
                break;
            default:
                break;
        }
    }

    /**
     * Creates and stores the queue for a class on first use, so callers never get null.
     */
    private LinkedBlockingQueue<DownloadEntityParent> getDownloadQueue(Class<? extends DownloadEntityParent> cls) {
        LinkedBlockingQueue<DownloadEntityParent> downloadQueue = WAITING_QUEUE_MAP.get(cls);
        if (downloadQueue == null) {
            downloadQueue = new LinkedBlockingQueue<DownloadEntityParent>();
            WAITING_QUEUE_MAP.put(cls, downloadQueue);
        }
        return downloadQueue;
    }

    /**
     * 得到正在下载的任务
     */
    private HashMap<String, DownloadTask> getDownloadTasks(Class<? extends DownloadEntityParent> cls) {
        // Creates and stores the running map for a class on first use, so callers never get null.
        HashMap<String, DownloadTask> downloadTasks = DOWNLOADING_TASKS.get(cls);
        if (downloadTasks == null) {
            downloadTasks = new HashMap<String, DownloadTask>();
            DOWNLOADING_TASKS.put(cls, downloadTasks);
        }
        return downloadTasks;
    }

    /**
     * 暂停所有的下载任务
     */
    private void pauseAll(Class<? extends DownloadEntityParent> cls) {
        // Queued entities are drained and posted as paused but not saved to the database. Then
        // every running task is paused and the map is cleared. A later checkNext for one of those
        // ids finds no task to remove and polls an empty queue.
        LinkedBlockingQueue<DownloadEntityParent> waitingList = getDownloadQueue(cls);

        // A new iterator is made each pass only to test for emptiness; poll removes the head, so
        // the loop ends once the queue is empty.
        while (waitingList.iterator().hasNext()) {
            DownloadEntityParent downloadEntry = waitingList.poll();
            downloadEntry.setDownloadStatus(DownloadStatus.paused);
            mDataChanger.postStatus(cls, downloadEntry);
        }
        HashMap<String, DownloadTask> downloadingMap = getDownloadTasks(cls);
        for (Map.Entry<String, DownloadTask> stringDownloadTaskEntry : downloadingMap.entrySet()) {
            DownloadTask task = stringDownloadTaskEntry.getValue();
            task.pause();
        }
        downloadingMap.clear();
    }

    /**
     * 根据不同的情况，来选择停止下载模式
     */
    private void pauseDownload(Class<? extends DownloadEntityParent> cls, DownloadEntityParent downloadEntry) {
        HashMap<String, DownloadTask> downloadTasks = getDownloadTasks(cls);

        String downloadId = downloadEntry.getDownloadId();
        DownloadTask task = downloadTasks.get(downloadId);
        // A running task is only asked to pause and stays in the map; the entity is still posted
        // below with the status it came in with.
        if (task != null) { // 如果这个任务正在下载的话，直接暂停这个任务
            task.pause();
        }
        // 如果是等待下载的话，就从等待队列中移除
        else if (downloadEntry.getDownloadStatus() != DownloadStatus.completed) {

            Iterator<DownloadEntityParent> it = getDownloadQueue(cls).iterator();
            while (it.hasNext()) {
                DownloadEntityParent entry = it.next();
                if (downloadId.equals(entry.getDownloadId())) {
                    it.remove();
                    break;
                }
            }

            // An entity that is not running and not completed is dequeued if present, marked
            // paused and saved. A later resume sends it through addDownload again.
            downloadEntry.setDownloadStatus(DownloadStatus.paused);
            DBController.getInstance().newOrUpdate(downloadEntry);
        } else {
            // A completed entity keeps its status and is only re-posted.
            downloadEntry.setDownloadStatus(DownloadStatus.completed);
        }

        mDataChanger.postStatus(cls, downloadEntry);
    }

    /**
     * Takes the head of the class's queue, or null when the queue is empty.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private DownloadEntityParent poll(Class cls) {
        return (DownloadEntityParent) getDownloadQueue(cls).poll();
    }

    /**
     * Removes only the first queued entity with the same id and reports whether one was found; the
     * match is by id, not by identity.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean remove(Class cls, DownloadEntityParent single) {
        Iterator<DownloadEntityParent> iterator = getDownloadQueue(cls).iterator();
        while (iterator.hasNext()) {
            DownloadEntityParent target = iterator.next();
            if (target.getDownloadId().equals(single.getDownloadId())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * 恢复下载，等同于添加一个下载
     */
    private void resumeDownload(Class<? extends DownloadEntityParent> cls, DownloadEntityParent downloadEntry) {
        addDownload(cls, downloadEntry);
    }

    /**
     * Adds entities in list order, so the first ones fill free slots and the rest wait. Example:
     * with a maximum of 2 and an empty map, a list of 5 starts 2 and queues 3.
     */
    private void startAll(Class<? extends DownloadEntityParent> cls, List<DownloadEntityParent> downloadList) {
        if (downloadList != null) {
            for (DownloadEntityParent downloadEntry : downloadList) {
                addDownload(cls, downloadEntry);
            }
        }
    }

    /**
     * 实际开始下载一个DownloadTask，并把当前的downloadtask放到正在下载的任务中
     */
    private synchronized void startDownload(Class<? extends DownloadEntityParent> cls, DownloadEntityParent downloadEntry) {

        // A null entity or an id already in the map is ignored, so no second task starts for the
        // same id.
        HashMap<String, DownloadTask> downloadingMap = getDownloadTasks(cls);
        if (downloadEntry == null || downloadingMap.containsKey(downloadEntry.getDownloadId())) {
            return;
        }

        DownloadTask task = new DownloadTask(cls, downloadEntry, mHandler, mExecutors,
                this, mDataChanger.getPhrikeListener(cls));
        task.start();
        downloadingMap.put(downloadEntry.getDownloadId(), task);
    }

    /**
     * Handler的接口,主要目的是接受下载过程中的状态
     * 这里主要是由DownloadTask发过来，说是啥时候下载完成啊
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public boolean handleMessage(Message msg) {

        // msg.obj holds the entity, and the message's data Bundle holds its class under the class
        // key.
        DownloadEntityParent single = (DownloadEntityParent) msg.obj;
        Class cls = (Class) msg.getData().getSerializable(Constants.KEY_DOWNLOAD_CLASS);

        switch (msg.what) {
            // A cancelled task runs the full cancel cleanup, including deleting its file, then
            // frees its slot.
            case NOTIFY_CANCELLED: {
                cancelDownload(cls, single);
                checkNext(cls, single);
                break;
            }
            // pauseDownload runs while the task is still in the map, so pause is called on it
            // again. checkNext then removes the task, cancels it and starts the next waiting
            // entity.
            case NOTIFY_PAUSED: {
                pauseDownload(cls, single);
                checkNext(cls, single);
                break;
            }
            // Completion frees the slot; the entity is posted below.
            case NOTIFY_COMPLETED: {
                checkNext(cls, single);
                break;
            }
            // The maps are not changed; the status is still posted below.
            case NOTIFY_CONNECTING: {

                break;
            }
            // An error frees the slot like completion, so the next waiting entity can start.
            case NOTIFY_ERROR: {
                checkNext(cls, single);
                break;
            }

            default:
                break;
        }

        // Every message is forwarded except updates whose entity is no longer downloading.
        // Example: a late update for an entity already marked paused is dropped, so listeners see
        // no progress after the pause.
        if (msg.what != NOTIFY_UPDATING || single.getDownloadStatus() == DownloadStatus.downloading) {
            mDataChanger.postStatus(cls, single);
        }

        // Returning false lets Handler also call its own handleMessage, which does nothing by
        // default.
        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is refused; the service is driven only by startService Intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // One executor per service instance, shared by all tasks it starts.
        mExecutors = Executors.newSingleThreadExecutor();
        mDataChanger = DataChanger.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //如果启动由具体任务
        if (intent != null) {

            // Both blocks run for every Intent. This one also runs for list actions with a null
            // entity, which doAction ignores. The list block acts only on a non-empty list.
            DownloadEntityParent entry = (DownloadEntityParent) intent
                    .getSerializableExtra(Constants.KEY_DOWNLOAD_ENTRY);

            // The class travels as a Serializable extra, since Class implements Serializable.
            Class cls = (Class) intent.getSerializableExtra(Constants.KEY_DOWNLOAD_CLASS);

            // Defaults to -1 when the action extra is missing.
            int action = intent.getIntExtra(Constants.KEY_DOWNLOAD_ACTION, -1);

            doAction(cls, action, entry);
        }

        if (intent != null) {

            List<DownloadEntityParent> downloadList = (List<DownloadEntityParent>) intent
                    .getSerializableExtra(Constants.KEY_DOWNLOAD_ALL_ENTRY);

            int action = intent.getIntExtra(Constants.KEY_DOWNLOAD_ACTION, -1);
            Class cls = (Class) intent.getSerializableExtra(Constants.KEY_DOWNLOAD_CLASS);

            if (downloadList != null && downloadList.size() > 0) {
                doActionAll(cls, action, downloadList);
            }

        }

        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method with a null Intent, which both null checks skip.
        return START_STICKY;
    }
}
