/*
 * Writes a header and a body joined by a colon to standard output; logObject prints a null body as
 * "null".
 */
package com.beltarel.base.util;

public class ConsoleLogger {
    public static final void logString(String sHeader, String sBody) {
        String sLog = sHeader + ":" + sBody;
        System.out.println(sLog);
    }

    public static final void logObject(String sHeader, Object sBody) {
        String sLog = sHeader + ":" + sBody;
        System.out.println(sLog);
    }

}
