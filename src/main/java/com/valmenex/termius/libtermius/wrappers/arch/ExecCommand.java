/*
 * Base for commands that LibTermiusSshClient runs. The client first links itself through
 * setLibTermiusSshClient, then sends getCommand, passes the result to onResponse, follows
 * getAlternativeExecCommand after a false answer, reports IOExceptions to onError, and reads
 * closeAfterExecute when it finishes.
 */
package com.valmenex.termius.libtermius.wrappers.arch;

import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;

/**
 * A command that {@link LibTermiusSshClient} runs on an exec channel of the remote host.
 */
public abstract class ExecCommand {
    /**
     * False by default, which keeps the client's session open for later execute calls.
     */
    private final boolean mCloseAfterExecute;

    /**
     * Null until a client links it; subclasses must check before use.
     */
    protected LibTermiusSshClient mLibTermiusSshClient;

    public ExecCommand() {
        this(false);
    }

    public ExecCommand(boolean closeAfterExecute) {
        mCloseAfterExecute = closeAfterExecute;
    }

    public boolean closeAfterExecute() {
        return mCloseAfterExecute;
    }

    public void setLibTermiusSshClient(LibTermiusSshClient libTermiusSshClient) {
        mLibTermiusSshClient = libTermiusSshClient;
    }

    public abstract String getCommand();

    /**
     * The command the client runs next when {@link #onResponse} returns false; null for none.
     */
    public ExecCommand getAlternativeExecCommand() {
        // Returning null ends the chain, so execute returns false after this command fails.
        return null;
    }

    public abstract void onError(int errorLevel, int errorDomain, String errorMessage);

    /**
     * Takes the exit code and output of the command; returns whether it succeeded.
     */
    public abstract boolean onResponse(int exitCode, String response);
}
