/*
 * Drains a started process's output on the calling thread and hands it to a listener in one call.
 * The error stream is read to its end first, then standard output, so the call blocks until both
 * streams close. Error lines are joined with no separator, while output lines are kept one per
 * list entry.
 */
package com.dalsaria.carpo.cmd.shell;

import com.dalsaria.carpo.cmd.shell.listener.OnReadMessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadInputSteamJob {

    Process process;
    StringBuffer result = null;

    OnReadMessageListener onReadMessageListener;

    public static ReadInputSteamJob builder(Process process, OnReadMessageListener onReadMessageListener) {
        return new ReadInputSteamJob(process, onReadMessageListener);
    }

    public ReadInputSteamJob(Process process, OnReadMessageListener onReadMessageListener) {
        this.process = process;
        this.onReadMessageListener = onReadMessageListener;
        result = new StringBuffer();
    }

    /**
     * The listener is called from the finally block, so it still fires after an IOException, with
     * whatever was read so far. The streams are closed only after it returns.
     */
    public void execute() {

        BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));

        StringBuffer errors = new StringBuffer();
        List<String> messages = new ArrayList<>();

        try {
            String errorLine;
            //读错误信息
            while ((errorLine = error.readLine()) != null) {
                errors.append(errorLine);
            }

            String messageLine;
            //读取管道流里面的输入数据
            while ((messageLine = input.readLine()) != null) {
                messages.add(messageLine);
            }
        } catch (IOException e) {
        } finally {
            try {

                if (onReadMessageListener != null) {
                    onReadMessageListener.onMessageReadFinish(errors.toString(), messages);
                }

                error.close();
                input.close();
            } catch (IOException e) {
            }
        }
    }

}
