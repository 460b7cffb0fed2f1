/*
 * An empty holder class that declares no identifiers, fields or methods.
 */
package com.nu.launcher;

public final class R$menu {
}
