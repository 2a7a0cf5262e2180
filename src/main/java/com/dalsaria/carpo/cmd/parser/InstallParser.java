/*
 * Scans adb install output in order. A "pkg:" line sets the file name, a line starting "Success"
 * sets success, and a line starting "Failure" stores its reason; either of the last two ends the
 * scan. Any other line copies the whole output into the error message and ends the scan with
 * success still false.
 */
package com.dalsaria.carpo.cmd.parser;

import com.dalsaria.carpo.cmd.bean.InstallCmdBean;

import java.util.List;

/**
 * adb install 指令输出解析器
 */

public class InstallParser extends BaseCmdParser<InstallCmdBean> {


    private final String TAG_SCUCESS = "Success";
    private final String TAG_FAILURE = "Failure";
    private final String TAG_PKG = "pkg:";


    @Override
    public InstallCmdBean parserInput(List<String> output) {
        InstallCmdBean bean = new InstallCmdBean();

        for (String s : output) {
            if (s.startsWith(TAG_SCUCESS)) {
                bean.setSuccess(true);
                break;
            } else  if( s.startsWith(TAG_FAILURE)) {
                // Keeps the text after "Failure"; a line that is exactly "Failure" keeps the line.
                String[] parts = s.split(TAG_FAILURE);
                bean.setErrMsg(parts.length > 1 ? parts[1] : s);

                break;
            } else if(s.contains(TAG_PKG)) {
                // "pkg: /data/local/tmp/app.apk" yields "app.apk"; a line without '/' keeps the
                // whole line, and a later pkg line overwrites an earlier one.
                String[] pkgArr =  s.split("/");
                String apkName = pkgArr[pkgArr.length - 1];
                bean.setApkFileName(apkName);
            } else {
                // An unrecognised line before the Success line ends the scan, so success stays
                // false.
                super.parserErr(output, bean);
                break;
            }
        }
        return bean;
    }
}
