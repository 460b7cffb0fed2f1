/*
 * Declares an empty class body, so it offers no identifiers to read.
 */
package com.nu.launcher;

public final class R$plurals {
}
