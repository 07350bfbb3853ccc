/*
 * Turns the text answer of an OS detection script into a value of a. Only the first line's kernel
 * name is needed for Darwin, FreeBSD or Unknown. For Linux, the second line is split on
 * whitespace, and the first field that starts with ID= picks the distribution. Distributions that
 * are not known, a missing second line and a missing ID= field all give Linux.
 */
package com.valmenex.terminal.utils;

import g.c.a.o.c.c.a;

public final class c {

    private c() {
    }

    /**
     * Parses the answer of the OS detection script: the kernel name on the first line and, on
     * Linux, the /etc/*release text joined on the second line, whose ID= field names the
     * distribution.
     */
    public static a c(String response) {
        // Trimming first and splitting on \R (any line break) lets "\r\n" answers parse too; an
        // empty answer gives the single element "", which falls to Unknown.
        final String[] lines = response.trim().split("\\R");
        switch (lines[0].trim()) {
            case "Darwin":
                return a.Darwin;
            case "FreeBSD":
                return a.FreeBSD;
            case "Linux":
                break;
            default:
                return a.Unknown;
        }
        final String release = lines.length > 1 ? lines[1] : "";
        for (String field : release.split("\\s+")) {
            // Quotes are stripped before the prefix test, so ID="centos" matches. A leading quote
            // on a field such as "DISTRIB_ID=Ubuntu is also removed, yet that field never matches,
            // because it does not start with ID=; ID_LIKE= fails the same way.
            field = field.replace("\"", "");
            if (field.startsWith("ID=")) {
                // substring(3) drops "ID=" and lowercasing accepts ID=Ubuntu; for example
                // "ID=alpine" reaches default and returns Linux.
                switch (field.substring(3).toLowerCase()) {
                    case "ubuntu":
                        return a.Ubuntu;
                    case "debian":
                        return a.Debian;
                    case "centos":
                        return a.CentOS;
                    case "fedora":
                        return a.Fedora;
                    default:
                        return a.Linux;
                }
            }
        }
        return a.Linux;
    }
}
