/*
 * Describes a launch target by action, class, title, package, URI and extra string pairs, all
 * starting empty.
 */
package com.normedex.lib.data.hsi.object;

import java.util.HashMap;

public class MainMenuIntent {

    public String action = "";
    public String className= "";
    public String title= "";
    public String packageName= "";
    public String uri= "";
    public HashMap<String, String> extraList = new HashMap<String, String>();
}
