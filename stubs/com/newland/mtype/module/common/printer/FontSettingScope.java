// Stand-in for FontSettingScope of the Newland terminal SDK (com.newland.mtype), a device SDK: a plain stand-in
// with the values its callers use.
package com.newland.mtype.module.common.printer;

public enum FontSettingScope {
    HEIGHT, WIDTH
}
