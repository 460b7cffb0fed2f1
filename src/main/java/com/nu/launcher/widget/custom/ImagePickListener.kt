/*
 * Forwards a single picked image URI to ComposeWidgetView.loadPickedImage, together with the image
 * view, bitmap and path given at construction. A null URI is ignored, and multi-image results only
 * reach the interface's default method.
 */
package com.nu.launcher.widget.custom

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import com.midelor.imageselect.ActivityImagePickObserver

class ImagePickListener(private val view: ComposeWidgetView, private val imageView: ImageView, private val bitmap: Bitmap, private val path: String) : ActivityImagePickObserver {
    override fun onImagePicked(uri: Uri?) {
        super.onImagePicked(uri)
        uri?.let {
            view.loadPickedImage(imageView, it, bitmap, null, path)
        }
    }

    override fun onImagesPicked(list: MutableList<*>?) {
        super.onImagesPicked(list)
    }

}
