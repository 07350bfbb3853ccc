/*
 * Runs ExecCommands on one host over a MINA SSHD client that is started on first use and kept
 * across execute calls, together with its password-authenticated session. execute connects, runs
 * each command on its own exec channel and hands its exit code and standard output to onResponse.
 * On false it moves to getAlternativeExecCommand until one command succeeds or none is left.
 * Commands report what they find through setOSType, and close drops client and session when the
 * last command tried asks for it.
 */
package com.valmenex.termius.libtermius.wrappers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.EnumSet;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.session.ClientSession;

import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;

import g.c.a.o.c.c.a;

/**
 * An SSH client, over MINA SSHD, that runs {@link ExecCommand}s on one host and holds its OS type.
 */
public class LibTermiusSshClient {
    /**
     * Both values are passed to onError when connecting or running a channel throws IOException.
     */
    public static final int ERROR_LEVEL_ERROR = 1;
    public static final int ERROR_DOMAIN_SSH = 1;

    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private final String mHost;
    private final int mPort;
    private final String mUsername;
    private final String mPassword;

    /**
     * Starts as Unknown and changes only through setOSType, so a failed detection leaves the
     * earlier value.
     */
    private a mOSType = a.Unknown;
    private SshClient mSshClient;
    private ClientSession mSession;

    public LibTermiusSshClient(String host, int port, String username, String password) {
        mHost = host;
        mPort = port;
        mUsername = username;
        mPassword = password;
    }

    public a getOSType() {
        return mOSType;
    }

    public void setOSType(a osType) {
        mOSType = osType;
    }

    /**
     * Runs the command, and its alternatives while one returns false, on this client's session.
     * Returns whether the last command run succeeded; a connection or channel failure goes to
     * that command's onError.
     */
    public boolean execute(ExecCommand command) {
        // Only the first command is linked to this client here; its alternatives are not.
        command.setLibTermiusSshClient(this);
        ExecCommand current = command;
        try {
            connect();
            // Example: the first command returns false and its alternative returns true, so the
            // result is true; if the alternative also returns false and has no alternative of its
            // own, the result is false.
            while (!run(current)) {
                final ExecCommand alternative = current.getAlternativeExecCommand();
                if (alternative == null) {
                    return false;
                }
                current = alternative;
            }
            return true;
        } catch (IOException e) {
            // current is the command running when the exception came, which is still the first
            // command if connect itself failed.
            current.onError(ERROR_LEVEL_ERROR, ERROR_DOMAIN_SSH, e.getMessage());
            return false;
        } finally {
            // This runs on every exit, including the early return false, and asks the last command
            // tried, not the first, whether to close.
            if (current.closeAfterExecute()) {
                close();
            }
        }
    }

    private void connect() throws IOException {
        // An open session is reused, so chained commands and later execute calls share one login.
        if (mSession != null && mSession.isOpen()) {
            return;
        }
        if (mSshClient == null) {
            mSshClient = SshClient.setUpDefaultClient();
            mSshClient.start();
        }
        // Each verify waits up to 30 seconds and throws on failure or timeout.
        final ClientSession session = mSshClient.connect(mUsername, mHost, mPort).verify(TIMEOUT).getSession();
        try {
            session.addPasswordIdentity(mPassword);
            session.auth().verify(TIMEOUT);
        } catch (IOException e) {
            // A session whose authentication failed is closed at once and never stored; the next
            // connect sees no open session and logs in again.
            session.close(true);
            throw e;
        }
        mSession = session;
    }

    private boolean run(ExecCommand command) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ChannelExec channel = mSession.createExecChannel(command.getCommand())) {
            channel.setOut(out);
            // Standard error is gathered apart from the output and never read, so only standard
            // output reaches onResponse.
            channel.setErr(new ByteArrayOutputStream());
            channel.open().verify(TIMEOUT);
            channel.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), TIMEOUT);
            // If no exit status arrived, for example when the wait for CLOSED timed out, -1 is
            // passed as the exit code.
            final Integer exitStatus = channel.getExitStatus();
            return command.onResponse(exitStatus == null ? -1 : exitStatus, out.toString(StandardCharsets.UTF_8));
        }
    }

    /**
     * Stopping the client and clearing both references makes the next execute start a new client
     * and session; this does nothing if the client never connected.
     */
    private void close() {
        if (mSshClient != null) {
            mSshClient.stop();
            mSshClient = null;
            mSession = null;
        }
    }
}
