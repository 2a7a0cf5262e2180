/*
 * Receives the collected stderr text and stdout lines once a process's output is fully read.
 */
package com.dalsaria.carpo.cmd.shell.listener;

import java.util.List;

public interface OnReadMessageListener {

    void onMessageReadFinish(String error, List<String> messages);
}
