/*
 * Holds one identifier, 0x7f100001, which equals 2131755008 + 1 = 2131755009.
 */
package com.nu.launcher;

public final class R$mipmap {
    public static int mipmap_7f100001 = 2131755009;
}
