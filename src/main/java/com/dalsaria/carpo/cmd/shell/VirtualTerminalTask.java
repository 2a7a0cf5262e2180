/*
 * Runs one command line as a child process on the shared installer executor and turns its output
 * into a callback. exec() only schedules the task. run() starts the process, reads both streams
 * through ReadInputSteamJob, then destroys the process and reports, so callbacks run on an
 * executor thread.
 */
package com.dalsaria.carpo.cmd.shell;

import android.text.TextUtils;

import com.dalsaria.carpo.cmd.parser.BaseCmdParser;
import com.dalsaria.carpo.cmd.shell.listener.ICommandCallBack;
import com.dalsaria.carpo.cmd.shell.listener.OnReadMessageListener;
import com.dalsaria.carpo.executor.InstallerExecutor;
import com.dalsaria.carpo.util.DebugLog;

import java.util.List;

public class VirtualTerminalTask implements Runnable {

    private String cmd = null;
    private BaseCmdParser parser;
    private ICommandCallBack iCommandCallBack;

    private VirtualTerminalTask(String cmd, BaseCmdParser cmdParser, ICommandCallBack iCommandCallBack) {
        this.parser = cmdParser;
        this.iCommandCallBack = iCommandCallBack;
        this.cmd = cmd;
    }

    public static VirtualTerminalTask buildCommand(String cmd, ICommandCallBack iCommandCallBack, BaseCmdParser cmdParser) {
        return new VirtualTerminalTask(cmd, cmdParser, iCommandCallBack);
    }

    private void cmdTask() {

        DebugLog.d("cmdTask = " + cmd);

        try {
            // A failure to start the process is caught below and reported through onCommandError
            // with the exception text. So is any later exception, including one thrown by the
            // callback itself.
            final Process process = Runtime.getRuntime().exec(cmd);
            ReadInputSteamJob
                    .builder(process, new OnReadMessageListener() {
                        @Override
                        public void onMessageReadFinish(String errorMsg, List<String> messageList) {

                            // By this point both streams have reached their end, so the process's
                            // output is fully read before it is destroyed.
                            if(process!=null){
                                process.destroy();
                            }


                            // Standard output takes priority: any output line counts as success
                            // even if error text was also collected. The parser turns the lines
                            // into the typed result, or null is sent when no parser was given.
                            if (messageList != null && !messageList.isEmpty()) {
                                DebugLog.d("messsage size= " + messageList.size());
                                if (iCommandCallBack != null) {
                                    if (parser != null) {
                                        iCommandCallBack.onCommandResult(parser.parser(messageList));
                                    } else {
                                        iCommandCallBack.onCommandResult(null);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(errorMsg)) {
                                if (iCommandCallBack != null) {
                                    iCommandCallBack.onCommandError(errorMsg);
                                }
                            } else {
                                if (iCommandCallBack != null) {
                                    iCommandCallBack.onCommandError(null);
                                }
                            }
                        }
                    })
                    .execute();

        } catch (Exception e) {
            if (iCommandCallBack != null) {
                iCommandCallBack.onCommandError(e.toString());
            }
        }

    }

    public void exec() {
        InstallerExecutor
                .getInstance()
                .exec(this);
    }

    @Override
    public void run() {
        cmdTask();
    }
}
