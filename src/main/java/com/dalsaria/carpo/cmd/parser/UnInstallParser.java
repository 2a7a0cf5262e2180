/*
 * Reads only the first line of adb uninstall output. A "Success" prefix sets success, a "Failure"
 * prefix clears it and keeps the line as the error, and anything else copies all the lines into
 * the error message.
 */
package com.dalsaria.carpo.cmd.parser;

import com.dalsaria.carpo.cmd.bean.UninstallCmdBean;

import java.util.Iterator;
import java.util.List;

/**
 * adb uninstall 指令输出解析器
 */

public class UnInstallParser extends BaseCmdParser<UninstallCmdBean> {


    private final String TAG_SCUCESS = "Success";
    private final String TAG_FAILURE = "Failure";


    @Override
    public UninstallCmdBean parserInput(List<String> output) {
        UninstallCmdBean bean = new UninstallCmdBean();
        Iterator<String> it = output.iterator();

        // Every branch breaks, so at most one line is examined, and an empty list returns the bean
        // untouched.
        while (it.hasNext()){
            String s = it.next();
            if (s.startsWith(TAG_SCUCESS)) {
                bean.setSuccess(true);
                break;
            }else  if( s.startsWith(TAG_FAILURE)) {
                bean.setSuccess(false);
                bean.setErrMsg(s);
                break;
            } else {
                super.parserErr(output, bean);
                break;
            }

        }
        return bean;
    }
}
