/*
 * Holds a provider's id, name and logo, each defaulting to empty strings.
 */
package com.normedex.lib.data.ccc.vod.object;

public class Provider {

    public String id = "";
    public String name = "";
    public String logo = "";

    public Provider() {

    }
}
