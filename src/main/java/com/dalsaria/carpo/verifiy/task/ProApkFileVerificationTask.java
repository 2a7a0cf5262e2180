/*
 * Runs its checks in order and stops at the first one that fails, returning a VerificationBean
 * with isVerificate false and a message. Only when all pass does the bean report success, carrying
 * the package name read from the archive.
 */
package com.dalsaria.carpo.verifiy.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dalsaria.carpo.util.AppManagerUtil;
import com.dalsaria.carpo.verifiy.bean.VerificationBean;

import java.io.File;

/**
 * Checks that the APK file exists, can be read as a package archive, and, when a package name is
 * given, holds that package.
 */
public class ProApkFileVerificationTask extends AbsVerificationTask {

    private final String filePath;
    /**
     * Used only in the not-a-package-archive message.
     */
    private final String sourcePath;
    private final Context context;
    private final String packageName;

    public ProApkFileVerificationTask(String filePath, String sourcePath, Context context, String packageName) {
        this.filePath = filePath;
        this.sourcePath = sourcePath;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    protected VerificationBean verificate() {
        // A missing path, a directory or an absent file fails here, before the archive is parsed.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return new VerificationBean(false, packageName, "file not exist: " + filePath);
        }
        // A null result is taken to mean the file could not be read as a package.
        PackageInfo info = AppManagerUtil.getApkPackageInfo(context, filePath);
        if (info == null) {
            return new VerificationBean(false, packageName, "not a package archive: " + sourcePath);
        }
        // An empty expected name skips this comparison, so any package passes; for example,
        // expecting "a.b" when the archive holds "a.c" fails with "package a.c is not a.b".
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(info.packageName)) {
            return new VerificationBean(false, packageName, "package " + info.packageName + " is not " + packageName);
        }
        // Success carries the archive's own package name, which is the only name available when
        // none was expected; each failure carries the expected name instead.
        return new VerificationBean(true, info.packageName, null);
    }
}
