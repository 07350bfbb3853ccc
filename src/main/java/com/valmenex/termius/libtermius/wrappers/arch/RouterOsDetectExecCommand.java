/*
 * Sends "/system resource print" and accepts the host as RouterOS only when the exit code is 0 and
 * the output has a platform line naming MikroTik. It then sets the linked client's OS type; any
 * other answer returns false and changes nothing.
 */
package com.valmenex.termius.libtermius.wrappers.arch;

import java.util.regex.Pattern;

import g.c.a.o.c.c.a;

public class RouterOsDetectExecCommand extends ExecCommand {
    private static final String ROUTER_OS_DETECT_COMMAND = "/system resource print";

    /**
     * (?m) lets ^ and $ match at each line, so the right-aligned line "   platform: MikroTik"
     * matches amid the other fields of the listing.
     */
    private static final Pattern PLATFORM_MIKROTIK = Pattern.compile("(?m)^\\s*platform:\\s*MikroTik\\s*$");

    public RouterOsDetectExecCommand(boolean closeAfterExecute) {
        super(closeAfterExecute);
    }

    @Override
    public String getCommand() {
        return ROUTER_OS_DETECT_COMMAND;
    }

    @Override
    public void onError(int errorLevel, int errorDomain, String errorMessage) {
    }

    @Override
    public boolean onResponse(int exitCode, String response) {
        if (exitCode != 0 || !PLATFORM_MIKROTIK.matcher(response).find()) {
            return false;
        }
        // The null check lets onResponse run without a linked client, as the tests do.
        if (mLibTermiusSshClient != null) {
            mLibTermiusSshClient.setOSType(a.RouterOS);
        }
        return true;
    }
}
