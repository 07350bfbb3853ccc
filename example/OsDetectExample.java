/*
 * Takes host, port, user and password from the command line, runs OS detection once on a new
 * client, and prints the detected type or "OS not detected"; fewer than four arguments throw.
 */
import com.valmenex.termius.libtermius.wrappers.LibTermiusSshClient;
import com.valmenex.termius.libtermius.wrappers.arch.OsDetectExecCommand;

/**
 * Detects the OS of an SSH host. Arguments: host port user password.
 */
public class OsDetectExample {
    public static void main(String[] args) {
        final LibTermiusSshClient client = new LibTermiusSshClient(args[0], Integer.parseInt(args[1]), args[2], args[3]);
        final boolean detected = client.execute(new OsDetectExecCommand(true));
        System.out.println(detected ? client.getOSType() : "OS not detected");
    }
}
