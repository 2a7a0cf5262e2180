package com.evtatix.inesdk.shell.interactive;

/**
 * Opens an InteractiveShell: "sh", or "su" for root, with a timeout in seconds (0: none).
 */
public class ShellBuilder {
    private String shell = "sh";
    /**
     * Seconds each output line may take; 0 or less means no limit.
     */
    private int timeout = 0;

    public ShellBuilder useSu() {
        shell = "su";
        return this;
    }

    public ShellBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Each call starts a new process.
     */
    public InteractiveShell open() {
        return new InteractiveShell(shell, timeout);
    }
}
