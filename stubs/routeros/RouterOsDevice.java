/*
 * A plain stand-in for a RouterOS device reached over SSH; it is not RouterOS. No such device can
 * be had here, so this MINA SshServer on 127.0.0.1 accepts any password login and answers exec
 * commands the way the device's CLI does for OS detection: "/system resource print" gets a
 * resource listing with a "platform: MikroTik" line, any other command gets
 * "bad command name WORD (line 1 column 1)".
 * Start it with: mvn -q exec:java -Dexec.mainClass=routeros.RouterOsDevice -Dexec.args=PORT
 */
package routeros;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public final class RouterOsDevice implements AutoCloseable {
    private final Instant mStarted = Instant.now();
    private final SshServer mServer = SshServer.setUpDefaultServer();

    public RouterOsDevice(int port) throws IOException {
        mServer.setHost("127.0.0.1");
        mServer.setPort(port);
        mServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Every user name and password is accepted, unlike RouterOS, which checks the login
        // against its user accounts.
        mServer.setPasswordAuthenticator((username, password, session) -> true);
        mServer.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
            @Override
            public void run() {
                try {
                    getOutputStream().write(answer(command).getBytes(StandardCharsets.UTF_8));
                    getOutputStream().flush();
                    onExit(0);
                } catch (IOException e) {
                    onExit(1, e.getMessage());
                }
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getPort();
    }

    private String answer(String command) {
        final String line = command.trim().replaceAll("\\s+", " ");
        if (line.equals("/system resource print")) {
            // Only uptime, version and platform are listed, with a fixed version; RouterOS prints
            // more fields here, such as CPU and memory figures.
            return "                   uptime: " + Duration.between(mStarted, Instant.now()).toSeconds() + "s\n"
                    + "                  version: stand-in\n"
                    + "                 platform: MikroTik\n";
        }
        return "bad command name " + line.split(" ")[0] + " (line 1 column 1)\n";
    }

    @Override
    public void close() throws IOException {
        mServer.stop();
    }

    public static void main(String[] args) throws Exception {
        final RouterOsDevice device = new RouterOsDevice(Integer.parseInt(args[0]));
        System.out.println("RouterOS stand-in listening on 127.0.0.1:" + device.getPort());
        Thread.currentThread().join();
    }
}
