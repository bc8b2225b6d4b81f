// Stand-in for the PAX NeptuneLite entry point (com.pax.neptunelite.api), a device SDK: a plain
// stand-in that gives the recording device access layer (see com.pax.dal.IPrinter).
package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.IDAL;

public class NeptuneLiteUser {

    private static NeptuneLiteUser instance;

    private final IDAL dal = new IDAL();

    private NeptuneLiteUser() {
    }

    public static synchronized NeptuneLiteUser getInstance() {
        if (instance == null) {
            instance = new NeptuneLiteUser();
        }
        return instance;
    }

    public IDAL getDal(Context context) {
        return dal;
    }
}
