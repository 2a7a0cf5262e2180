/*
 * Keeps one queue of tasks in a LinkedHashMap keyed by task id, so iteration follows insertion
 * order and getFirst returns the oldest task still present.
 */
package com.dalsaria.carpo.paulwalker;

import android.text.TextUtils;

import com.dalsaria.carpo.paulwalker.bean.BaseInstallerTaskBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskProvider<T extends BaseInstallerTaskBean> implements ITaskProvider<T> {
    /**
     * A task keeps its place until remove drops it; no method reorders the entries.
     */
    private LinkedHashMap<String, T> installerTasks = null;

    public TaskProvider() {
        installerTasks = new LinkedHashMap<>();
    }

    @Override
    public void add(T taskBean) {
        // A duplicate id is ignored, so the earlier bean stays queued and keeps its position.
        if (isExist(taskBean.getTaskId())) {
            return;
        }
        installerTasks.put(taskBean.getTaskId(), taskBean);
    }

    @Override
    public T getFirst() {
        if (isEmpty()) {
            return null;
        }
        Iterator<Map.Entry<String, T>> taskMaps = installerTasks.entrySet().iterator();
        if (taskMaps.hasNext()) {
            return taskMaps.next().getValue();
        } else {
            return null;
        }
    }

    public int getSize() {
        return installerTasks.size();
    }

    @Override
    public boolean isEmpty() {
        return installerTasks == null || installerTasks.isEmpty();
    }

    @Override
    public boolean isExist(String taskId) {
        // Null or empty ids count as absent, so query and remove do nothing for them.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        return installerTasks.containsKey(taskId);
    }

    @Override
    public T query(String taskId) {
        if (isExist(taskId)) {
            return installerTasks.get(taskId);
        }
        return null;
    }

    @Override
    public T queryByPn(String packageName) {
        // Linear scan in queue order: the first task whose package name matches wins, and a null
        // packageName throws NullPointerException on the equals call.
        Iterator<Map.Entry<String, T>> taskMaps = installerTasks.entrySet().iterator();
        while (taskMaps.hasNext()) {
            Map.Entry<String, T> mapEntry = taskMaps.next();
            T taskBean = mapEntry.getValue();
            if (!packageName.equals(taskBean.getPackageName())) {
                continue;
            }
            return taskBean;
        }
        return null;
    }

    @Override
    public void remove(String taskId) {
        if (!isExist(taskId)) {
            return;
        }
        installerTasks.remove(taskId);
    }

    @Override
    public void update(BaseInstallerTaskBean taskBean) {

    }

}
