/*
 * One auto-test entry holding five string settings read from JSON.
 */
package com.normedex.lib.data.config.object;

public class TestItems {
    public String cdn;

    public String traceroute;

    public String ping;

    public String speed;

    public String ttfb;

}
