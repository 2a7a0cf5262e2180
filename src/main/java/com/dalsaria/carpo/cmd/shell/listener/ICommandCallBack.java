/*
 * Receives a command's outcome: either an error message or a parsed result.
 */
package com.dalsaria.carpo.cmd.shell.listener;

public abstract class ICommandCallBack<T> {
    public abstract void onCommandError(String error);
    public abstract void onCommandResult(T result);
}
