package com.midelor.imageselect

import android.net.Uri

/** Told what ImagePickActivity picked: one image (null when nothing was picked) or several. */
interface ActivityImagePickObserver {
    fun onImagePicked(uri: Uri?) {
    }

    fun onImagesPicked(list: MutableList<*>?) {
    }
}
