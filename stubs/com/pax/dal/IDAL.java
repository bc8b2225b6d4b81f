// Stand-in for the device access layer of the PAX terminal SDK (com.pax.dal), a device: a plain
// stand-in that hands out the one recording printer (see IPrinter).
package com.pax.dal;

public class IDAL {

    private final IPrinter printer = new IPrinter();

    public IPrinter getPrinter() {
        return printer;
    }
}
