/*
 * Holds the string keys and integer action codes that DownloadManager puts into the Intents it
 * sends to PhrikeDownloadService, plus two shared timeout values.
 */
package com.dalsaria.phrike.constant;

public class Constants {


    public final static String KEY_DOWNLOAD_ENTRY="key_download_entry";
  public final static String KEY_DOWNLOAD_ALL_ENTRY="key_download_all_entry";
/**
 * 一些action，包括添加下载、继续下载、暂停下载、取消下载
 */
    public static final String KEY_DOWNLOAD_ACTION="key_download_action";
  /**
   * Each action code is sent as the int extra under KEY_DOWNLOAD_ACTION, and each DownloadManager
   * command sets exactly one of them.
   */
  public static final int KEY_DOWNLOAD_ACTION_ADD=0x00000001;
    public static final int KEY_DOWNLOAD_ACTION_PAUSE=0x00000002;
    public static final int KEY_DOWNLOAD_ACTION_RESUME=0x00000003;
    public static final int KEY_DOWNLOAD_ACTION_CANCEL=0x00000004;
    public static  final int KEY_DOWNLOAD_ACTION_PAUSE_ALL=0x00000005;
    public static  final int KEY_DOWNLOAD_ACTION_START_ALL=0x00000007;
    public static  final int KEY_DOWNLOAD_ACTION_CANCEL_ALL=0x00000008;
    public static  final int KEY_DOWNLOAD_ACTION_DELETE=0x00000009;


    /**
     * Both values start at 5000 and are plain static fields, so a call to setTimeOut changes them
     * for every later reader in the process.
     */
    public static int CONNECT_TIME=5*1000;
    public static int READ_TIME=5*1000;

    public static void setTimeOut(int timeout){
        CONNECT_TIME=timeout;
        READ_TIME=timeout;
    }

    /**
     * 下载实体类型
     */
    public static final String KEY_DOWNLOAD_CLASS="key_download_class";

    /**
     * 应用名称 需要就进行获取
     */
    public static final String KEY_APP_ENTRY="key_app_entry";

}
