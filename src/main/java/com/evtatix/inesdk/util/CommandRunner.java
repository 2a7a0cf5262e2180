/*
 * Runs a set of commands through an interactive shell opened with useSu and a timeout of 10, and
 * blocks until they finish. The result callback logs the exit code and output size, then the shell
 * is closed.
 */
package com.evtatix.inesdk.util;

import java.util.List;

/**
 * Run shell command
 *
 */
public class CommandRunner {

    private static String logTag = "Console";

    public static void run(final String[] cmds) {
        final com.evtatix.inesdk.shell.interactive.InteractiveShell runner = buildCommand();
        runner.addCommand(cmds, 0, new com.evtatix.inesdk.shell.interactive.CommandResultListener() {
            @Override
            public void onCommandResult(int commandCode, int exitCode, List<String> output) {
                // Logged at error level, so this line appears only when Logger.enabled is true.
                Logger.error(logTag, "commandCode=" + commandCode + "   exitCode=" + exitCode + "   output.size()=" + output.size());

                // On a negative exit code the shell is closed from inside the callback, and run
                // closes it again after waitForIdle returns.
                if (exitCode < 0) {
                    runner.close();
                }
            }
        });
        runner.waitForIdle();
        runner.close();
    }

    private static com.evtatix.inesdk.shell.interactive.InteractiveShell buildCommand() {
        return new com.evtatix.inesdk.shell.interactive.ShellBuilder().useSu().setTimeout(10).open();
    }

}
