package com.nu.launcher;

public final class LauncherFlags {
    /** The lower default prices shown before the store has answered. */
    public static final boolean USE_LOWER_PRICES = false;
    /** WhatsApp notifications without a category (not messages) give no badge. */
    public static final boolean CHECK_WHATSAPP_CATEGORY = true;

    private LauncherFlags() {
    }
}
