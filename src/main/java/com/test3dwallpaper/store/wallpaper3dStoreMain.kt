package com.test3dwallpaper.store

object wallpaper3dStoreMain {
    /** True while the store host is shown. */
    @JvmField
    var isInStore = false
}
