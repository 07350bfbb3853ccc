/*
 * Runs the client against a local MINA server whose exec commands run through /bin/sh, against
 * RouterOsDevice, and against a port where nothing listens. It also calls onResponse directly,
 * with no connection, to check that rejected answers keep the OS type.
 */
package com.valmenex.termius.libtermius.wrappers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.Test;

import com.valmenex.termius.libtermius.wrappers.arch.OsDetectExecCommand;
import com.valmenex.termius.libtermius.wrappers.arch.RouterOsDetectExecCommand;

import g.c.a.o.c.c.a;
import routeros.RouterOsDevice;

class LibTermiusSshClientTest {

    @Test
    void detectsTheOsOfAShellHost() throws Exception {
        final SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the password "secret" is accepted, the one the client below sends.
        server.setPasswordAuthenticator((username, password, session) -> "secret".equals(password));
        // Each exec command runs as /bin/sh -c on the test machine, so the detected type depends
        // on that machine; the test therefore only asserts it is not Unknown.
        server.setCommandFactory((channel, command) ->
                new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        server.start();
        try {
            // getPort is read after start, so the client gets the port actually bound.
            final LibTermiusSshClient client = new LibTermiusSshClient("127.0.0.1", server.getPort(), "user", "secret");
            assertTrue(client.execute(new OsDetectExecCommand(true)));
            assertNotEquals(a.Unknown, client.getOSType());
        } finally {
            server.stop();
        }
    }

    @Test
    void fallsBackToRouterOsDetectionOnTheSameClient() throws Exception {
        // Port 0 lets the server pick a free port, which getPort then returns.
        try (RouterOsDevice device = new RouterOsDevice(0)) {
            final LibTermiusSshClient client = new LibTermiusSshClient("127.0.0.1", device.getPort(), "admin", "any");
            // The test expects success and RouterOS on this same client. RouterOsDevice sends the
            // platform line only for "/system resource print", the command
            // RouterOsDetectExecCommand sends, and answers anything else with a "bad command name"
            // line.
            assertTrue(client.execute(new OsDetectExecCommand(true)));
            assertEquals(a.RouterOS, client.getOSType());
        }
    }

    @Test
    void reportsAFailedConnectionToOnError() throws Exception {
        final int port;
        // Binding port 0 and closing the socket at once yields a port that should have no
        // listener, so connecting fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final List<Integer> errors = new ArrayList<>();
        final LibTermiusSshClient client = new LibTermiusSshClient("127.0.0.1", port, "user", "secret");
        // The anonymous subclass records each errorDomain; exactly one call with ERROR_DOMAIN_SSH
        // is expected, and the OS type must stay Unknown.
        assertFalse(client.execute(new OsDetectExecCommand(true) {
            @Override
            public void onError(int errorLevel, int errorDomain, String errorMessage) {
                errors.add(errorDomain);
            }
        }));
        assertEquals(List.of(LibTermiusSshClient.ERROR_DOMAIN_SSH), errors);
        assertEquals(a.Unknown, client.getOSType());
    }

    @Test
    void rejectedAnswersLeaveTheOsTypeUnchanged() {
        // No connection is made, since only onResponse is called, so host and port are never used.
        final LibTermiusSshClient client = new LibTermiusSshClient("127.0.0.1", 22, "user", "secret");
        // Presetting Debian makes any overwrite by a rejected answer visible.
        client.setOSType(a.Debian);
        final OsDetectExecCommand osDetect = new OsDetectExecCommand();
        osDetect.setLibTermiusSshClient(client);
        // A nonzero exit code is expected to be rejected even though the text names Ubuntu.
        assertFalse(osDetect.onResponse(1, "Linux\n\"ID=ubuntu\""));
        final RouterOsDetectExecCommand routerOsDetect = new RouterOsDetectExecCommand(false);
        routerOsDetect.setLibTermiusSshClient(client);
        // Exit code 0 is not enough; without a MikroTik platform line the pattern fails.
        assertFalse(routerOsDetect.onResponse(0, "platform: x86"));
        assertEquals(a.Debian, client.getOSType());
    }
}
