/*
 * Runs batches of commands on one long-lived sh or su process. A daemon thread copies every line
 * of merged stdout and stderr into a queue. waitForIdle drains the pending batches in order on the
 * calling thread. For each batch it writes the commands plus an echo of a marker and $?, then
 * consumes queued lines until the marker arrives, a per-line wait runs out or an error occurs. The
 * batch's listener is called on that same thread with the commands' code, the exit code and the
 * collected lines. close sends exit and destroys the process if it does not end in time.
 */
package com.evtatix.inesdk.shell.interactive;

import com.evtatix.inesdk.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One shell process fed through its stdin. Commands added are run in order by waitForIdle; after
 * each batch a marker line carries the exit code back, and the listener gets the output.
 */
public class InteractiveShell {
    /**
     * Negative exit codes reported in place of the shell's own. A real exit status from $? is
     * never negative, so these values cannot collide with one.
     */
    public static final int WATCHDOG_EXIT = -1;
    public static final int SHELL_DIED = -2;
    public static final int SHELL_EXEC_FAILED = -3;

    /**
     * Echoed after every batch so run can tell where that batch's output ends.
     */
    private static final String MARKER = "-ine-shell-done-";

    /**
     * Each entry is {String[] commands, Integer code, listener}, in the order they were added.
     */
    private final List<Object[]> commands = new ArrayList<>();
    /**
     * Filled by the reader thread and consumed by run. It is unbounded, so lines the shell prints
     * between batches stay queued.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final int timeout;
    private Process process;
    private Writer stdin;

    InteractiveShell(String shell, int timeout) {
        this.timeout = timeout;
        try {
            // Merging stderr into stdout lets one reader see error text and the marker in the
            // order printed.
            process = new ProcessBuilder(shell).redirectErrorStream(true).start();
            stdin = new OutputStreamWriter(process.getOutputStream());
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Thread reader = new Thread() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = out.readLine()) != null) {
                            lines.add(line);
                        }
                    } catch (Exception e) {
                        Logger.error("InteractiveShell", e.toString());
                    }
                }
            };
            // As a daemon, the reader never keeps the JVM alive. It ends by itself when the
            // process's output closes.
            reader.setDaemon(true);
            reader.start();
        } catch (Exception e) {
            Logger.error("InteractiveShell", shell + " " + e);
            // A null process makes every later batch report SHELL_EXEC_FAILED without writing
            // anything.
            process = null;
        }
    }

    public synchronized void addCommand(String[] cmds, int commandCode, CommandResultListener listener) {
        commands.add(new Object[]{cmds, commandCode, listener});
    }

    /**
     * Blocks the caller until every queued batch has run, including batches added by listeners
     * during the loop. It always returns true.
     */
    public synchronized boolean waitForIdle() {
        while (!commands.isEmpty()) {
            Object[] command = commands.remove(0);
            List<String> output = new ArrayList<>();
            int exitCode = run((String[]) command[0], output);
            ((CommandResultListener) command[2]).onCommandResult((Integer) command[1], exitCode, output);
        }
        return true;
    }

    private int run(String[] cmds, List<String> output) {
        if (process == null) {
            return SHELL_EXEC_FAILED;
        }
        try {
            for (String cmd : cmds) {
                stdin.write(cmd + "\n");
            }
            // $? here is the status of the last command in the batch only.
            stdin.write("echo " + MARKER + " $?\n");
            stdin.flush();
            while (true) {
                // The timeout applies to each line, not to the whole batch. With timeout 0 the
                // call waits without limit.
                String line = timeout > 0 ? lines.poll(timeout, TimeUnit.SECONDS) : lines.take();
                if (line == null) {
                    return WATCHDOG_EXIT;
                }
                if (line.startsWith(MARKER)) {
                    // For the line "-ine-shell-done- 1", the text after the marker trims to "1"
                    // and the batch returns 1. Text that is not a number throws and ends up as
                    // SHELL_DIED.
                    return Integer.parseInt(line.substring(MARKER.length()).trim());
                }
                output.add(line);
            }
        } catch (Exception e) {
            Logger.error("InteractiveShell", e.toString());
            return SHELL_DIED;
        }
    }

    /**
     * Clearing process first makes a second close a no-op.
     */
    public void close() {
        Process p = process;
        process = null;
        if (p == null) {
            return;
        }
        try {
            stdin.write("exit\n");
            stdin.close();
            // Waits at least one second, even when the timeout is 0.
            if (!p.waitFor(Math.max(timeout, 1), TimeUnit.SECONDS)) {
                p.destroy();
            }
        } catch (Exception e) {
            p.destroy();
        }
    }
}
