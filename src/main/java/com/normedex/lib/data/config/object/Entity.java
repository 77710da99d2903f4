/*
 * Pairs a project number with its parsed Configure.
 */
package com.normedex.lib.data.config.object;

public class Entity{
    public String projectNum;
    public Configure configure;

}
