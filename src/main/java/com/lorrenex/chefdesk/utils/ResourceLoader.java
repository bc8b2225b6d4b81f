package com.lorrenex.chefdesk.utils;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * Addresses of the tenant's POS server, set once at start from the "server_url" setting (the
 * server's base address, ending in "/").
 */
public class ResourceLoader {

    static final String DEFAULT_SERVER = "http://localhost:8089/";

    /** The branch service of the POS server; its address up to "epos/" is the server's. */
    public static String branchService = DEFAULT_SERVER + "epos/branch";

    /** The tenant lookup, called with "?tenant=" and the tenant code. */
    public static String pos_tenant = DEFAULT_SERVER + "epos/tenant";

    public static void init(Activity activity) {
        String server = PreferenceManager.getDefaultSharedPreferences(activity).getString("server_url", DEFAULT_SERVER);
        if (!server.endsWith("/"))
            server = server + "/";
        branchService = server + "epos/branch";
        pos_tenant = server + "epos/tenant";
    }
}
