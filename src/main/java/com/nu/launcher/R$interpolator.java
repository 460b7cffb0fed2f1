/*
 * Declares an empty holder class with no fields or methods.
 */
package com.nu.launcher;

public final class R$interpolator {
}
