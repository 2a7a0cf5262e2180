/*
 * Tile view that shows one app's icon, a name-or-status text, an installed-or-recommended label
 * and download indicators. setRawData stores the AppEntity and fills the views, taking icon and
 * name from the PhrikeAppEntity when one is present. updateDownloadStatus and updateInstallStatus
 * then overwrite the name text and toggle the wait ring and progress ring as the state changes.
 * They depend on the stored entity, so setRawData must run first. Clicks and focus are handled on
 * the inner parent layout: a click reports the stored entity to the listener, and focus toggles a
 * scale animation.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import android.content.Context;
import android.view.View;

import com.dalsaria.gonzalez.layout.GonLinearLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.common.image.ImageLoadUtils;
import com.sydalia.overseas.agents.common.image.RoundedCornersTransformation;
import com.sydalia.overseas.agents.ui.app.download.AppEntity;
import com.sydalia.overseas.agents.ui.widget.CircleProgressView;
import com.sydalia.overseas.agents.ui.widget.RoundView;
import com.sydalia.overseas.agents.util.ResUtil;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;

/**
 * 功能：app_info item
 */
public class AppItemView extends GonLinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * app label 状态显示，已安装 或者 推荐
     */
    private GonTextView labelView;
    /**
     * app name 或者 app 下载状态
     */
    private GonTextView nameView;
    /**
     * app icon
     */
    private GonImageView iconView;
    /**
     * 下载进度圆环
     */
    private CircleProgressView progressView;
    /**
     * 下载等待样式
     */
    private RoundView waitView;
    /**
     * Focusable, clickable container from the inflated layout; both listeners are set on it rather
     * than on this view, and it is the view scaled on focus.
     */
    private GonLinearLayout parentLayout;

    /**
     * 数据填充
     */
    private AppEntity entity;


    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnAppClickListener listener;

    public AppItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Attaches item_app as children of this layout, so the findViewById calls below search
        // that inflated tree.
        inflate(getContext(), R.layout.item_app, this);
        parentLayout = findViewById(R.id.item_app_parent);
        parentLayout.setOnFocusChangeListener(this);
        parentLayout.setOnClickListener(this);
        labelView = findViewById(R.id.item_app_label);
        nameView = findViewById(R.id.item_app_name);
        iconView = findViewById(R.id.item_app_icon);
        progressView = findViewById(R.id.item_app_progress);
        waitView = findViewById(R.id.item_app_progress_wait);
    }


    /**
     * //防止复用，初始化配置
     */
    public void resetViews() {
        // With no entity stored, the views keep whatever they last showed.
        if (entity == null) return;
        PhrikeAppEntity phrikeAppEntity = entity.getPhrikeAppEntity();
        // Without a download entity, the plain app name is restored and both indicators are
        // hidden.
        if (phrikeAppEntity == null) {
            nameView.setText(entity.getAppName());
            waitView.setVisibility(GONE);
            progressView.setVisibility(GONE);
        } else {
            // A non-local download entity is left untouched here, so the status text and
            // indicators already set stay in place.
            if (entity.isLocal()) {
                waitView.setVisibility(GONE);
                progressView.setVisibility(GONE);
                nameView.setText(phrikeAppEntity.getAppName());
            }
        }
    }

    /**
     * 下载进度绘制
     * @param phrikeAppEntity 下载实体
     */
    public void updateDownloadStatus(PhrikeAppEntity phrikeAppEntity) {
        // The reset runs first so that a reused view for a local app, or an app with no download,
        // shows its name again before any status text is applied.
        resetViews();
        String string = "";
        // A null status makes the enum switch throw a NullPointerException.
        DownloadStatus downloadStatus = phrikeAppEntity.getDownloadStatus();
        switch (downloadStatus) {
            // The connecting, start and waiting cases show the wait ring; only downloading hides
            // it and shows the progress ring with the entity's progress value.
            case connecting:
                waitView.setVisibility(VISIBLE);
                string = "连接中";
                break;
            // Returns before setText, so whatever text the reset left stays visible.
            case cancelled:
                resetViews();
                return;
            // The completed, error, paused and pauseding cases change only the text; indicator
            // visibility stays as it was.
            case completed:
                string = "正在安装";
                break;
            case downloading:
                waitView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                progressView.setProgress(phrikeAppEntity.getDownloadProgress());
                string = "正在下载";
                break;
            case error:
                string = "下载错误";
                break;
            case paused:
                string = "已暂停";
                break;
            case pauseding:
                string = "正在暂停";
                break;
            case start:
                string = "开始下载";
                waitView.setVisibility(VISIBLE);
                break;
            case waiting:
                waitView.setVisibility(VISIBLE);
                string = "等待中...";
                break;
            // Any other status resets the views and leaves the text unchanged.
            default:
                resetViews();
                return;
        }
        nameView.setText(string);
    }

    /**
     * 绘制应用安装结果
     * @param appEntity 安装实体
     */
    public void updateInstallStatus(final AppEntity appEntity) {
        // Every install state hides both download indicators first.
        waitView.setVisibility(GONE);
        progressView.setVisibility(GONE);
        String status = "";
        // WAITING and START show the installing text. FAILURE and CANCEL restore the app name. Any
        // other status is treated as installed: the name is restored and the entity is marked
        // local.
        switch (appEntity.getInsallStatus()) {
            case WAITING:
            case START:
                status = "正在安裝";
                break;
            case FAILURE:
            case CANCEL:
                // Needs a stored entity with a non-null PhrikeAppEntity, as set up through
                // setRawData.
                status = entity.getPhrikeAppEntity().getAppName();
                break;
            default:
                status = entity.getPhrikeAppEntity().getAppName();
                // The flag stays on the entity, so later resetViews and setRawData calls treat
                // this app as local.
                entity.setLocal(true);
                break;
        }
        nameView.setText(status);
        labelView.setText(labelView.getContext().getResources().getString(
                entity.isLocal() ? R.string.app_installed : R.string.app_recommand));
        // The label is enabled only while the app is not local, and the same rule is applied in
        // setRawData.
        labelView.setEnabled(!entity.isLocal());
    }


    @Override
    public void onClick(View v) {
        // Passes the stored entity, which is null if setRawData last received null.
        if (listener != null) {
            listener.onAppClick(entity);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ScaleAnimUtil.toggleScale(hasFocus, parentLayout);
    }


    /**
     * AppItem 的点击回调
     */
    public interface OnAppClickListener {
        void onAppClick(AppEntity entity);
    }

    /**
     * 点击事件回调监听
     * @param onAppListener 点击事件回调监听
     */
    public void setOnAppListener(OnAppClickListener onAppListener) {
        // Replaces any earlier listener; passing null turns off click callbacks.
        this.listener = onAppListener;
    }

    /**
     * rawData 填充到 layout
     * @param entity appEntity
     */
    public void setRawData(final AppEntity entity) {
        // Stored even when null, so later clicks report null and resetViews does nothing.
        this.entity = entity;
        if (this.entity == null) {
            return;
        }
        String icon = null;
        String name = null;
        PhrikeAppEntity phrikeAppEntity = entity.getPhrikeAppEntity();
        // Icon and name come from the AppEntity itself when there is no download entity, and from
        // the download entity otherwise. Both branches use the same placeholder and a
        // rounded-corner radius of ResUtil.scaleDimen(34).
        if (phrikeAppEntity == null) {
            icon = entity.getIconUrl();
            name = entity.getAppName();
            ImageLoadUtils.loadRoundedString(icon, iconView, R.drawable.icon_default, new RoundedCornersTransformation(ResUtil.scaleDimen(34)));
            nameView.setText(name);
        } else {
            icon = phrikeAppEntity.getIcon();
            name = phrikeAppEntity.getAppName();
            ImageLoadUtils.loadRoundedString(icon, iconView, R.drawable.icon_default, new RoundedCornersTransformation(ResUtil.scaleDimen(34)));
            nameView.setText(name);
        }
        // Both indicators are always hidden here; progress shows again only through
        // updateDownloadStatus.
        waitView.setVisibility(GONE);
        progressView.setVisibility(GONE);
        labelView.setText(labelView.getContext().getResources().getString(
                entity.isLocal() ? R.string.app_installed : R.string.app_recommand));
        labelView.setEnabled(!entity.isLocal());
    }
}
