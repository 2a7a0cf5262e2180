package com.evtatix.inesdk.shell.interactive;

import java.util.List;

/**
 * Told when a batch of commands has run: its code, the exit code of the last command (negative
 * when the shell timed out, died or did not start) and the lines it printed.
 */
public interface CommandResultListener {
    /**
     * Runs on the thread calling waitForIdle, once per added batch, in the order the batches were
     * added.
     */
    void onCommandResult(int commandCode, int exitCode, List<String> output);
}
