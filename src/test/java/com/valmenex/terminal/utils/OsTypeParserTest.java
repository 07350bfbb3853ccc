/*
 * Feeds c.c sample answers. Ubuntu is found by its ID= field even though DISTRIB_ID= and ID_LIKE=
 * come first, an unlisted ID gives Linux, and a shell error line or empty text gives Unknown.
 */
package com.valmenex.terminal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import g.c.a.o.c.c.a;

class OsTypeParserTest {

    @Test
    void parsesTheDetectionScriptsAnswer() {
        assertEquals(a.Ubuntu, c.c("Linux\n\"DISTRIB_ID=Ubuntu NAME=\"Ubuntu\" ID_LIKE=debian VERSION_ID=\"22.04\" ID=ubuntu\"\n"));
        assertEquals(a.Linux, c.c("Linux\n\"NAME=\"Alpine Linux\" ID=alpine VERSION_ID=3.19.1\"\n"));
        assertEquals(a.Darwin, c.c("Darwin\n"));
        assertEquals(a.Unknown, c.c("bad command name sh (line 1 column 1)\n"));
        assertEquals(a.Unknown, c.c(""));
    }
}
