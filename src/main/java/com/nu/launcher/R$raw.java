/*
 * An empty holder class that declares no fields and no methods at all.
 */
package com.nu.launcher;

public final class R$raw {
}
