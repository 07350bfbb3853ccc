/*
 * Runs a shell script over SSH to find the remote OS, parses the output with c.c into an a value,
 * and stores any recognized type on the SSH client. Returning false from onResponse marks the run
 * as failed, and getAlternativeExecCommand supplies a router-detection command that reuses the
 * same client and close setting.
 */
package com.valmenex.termius.libtermius.wrappers.arch;

import com.valmenex.terminal.utils.c;

import g.c.a.o.c.c.a;

public class OsDetectExecCommand extends ExecCommand {
    // Prints the kernel name; on Linux also prints the contents of /etc/*release.
    private final static String OS_DETECT_SCRIPT = "" +
            "sh -c 'HISTFILE=;SA_OS_TYPE=\"Linux\"\n" +
            "REAL_OS_NAME=`uname`\n" +
            "if [ \"$REAL_OS_NAME\" != \"$SA_OS_TYPE\" ] ;\n" +
            "then\n" +
            "\techo `uname` \n" +
            "else\n" +
            "DISTRIB_ID=\\\"`cat /etc/*release`\\\"\n" +
            "\techo $REAL_OS_NAME;\n" +
            "\techo $DISTRIB_ID;\n" +
            "fi;\n" +
            "exit;'\n";

    private static final String RESPONSE_BAD_COMMAND = "bad command";

    public OsDetectExecCommand() {
    }

    public OsDetectExecCommand(boolean closeAfterExecute) {
        super(closeAfterExecute);
    }

    @Override
    public String getCommand() {
        return OS_DETECT_SCRIPT;
    }

    @Override
    public ExecCommand getAlternativeExecCommand() {
        // The fallback copies closeAfterExecute and the client, so it closes and reports the OS
        // type the same way.
        final ExecCommand command = new RouterOsDetectExecCommand(closeAfterExecute());
        command.setLibTermiusSshClient(mLibTermiusSshClient);
        return command;
    }

    @Override
    public void onError(int errorLevel, int errorDomain, String errorMessage) {
    }

    @Override
    public boolean onResponse(int exitCode, String response) {
        if (exitCode != 0) {
            return false;
        }
        final a osType = c.c(response);
        // An unrecognized output counts as a failure, and the client keeps its earlier OS type.
        if (osType == a.Unknown) {
            return false;
        }

        // With no client attached, a recognized OS still returns true but is not stored.
        if (mLibTermiusSshClient != null) {
            mLibTermiusSshClient.setOSType(osType);
        }

        return true;
    }
}
