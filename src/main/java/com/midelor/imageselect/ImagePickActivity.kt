/*
 * pick stores the observer in a static field and starts this activity. onCreate then asks for an
 * image with ACTION_GET_CONTENT. onActivityResult passes the picked Uri, or null when the request
 * did not succeed, to that observer and finishes. The field is cleared before the call, so each
 * pick reaches at most one callback.
 */
package com.midelor.imageselect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * A see-through screen that asks the system's picker for one image and hands the result to the
 * observer given to pick, then closes.
 */
class ImagePickActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the picker request is already outstanding, so launching it again
        // would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val target = observer
        observer = null
        target?.onImagePicked(if (resultCode == RESULT_OK) data?.data else null)
        finish()
    }

    companion object {
        private const val REQUEST = 1
        private var observer: ActivityImagePickObserver? = null

        fun pick(context: Context, observer: ActivityImagePickObserver) {
            // A second pick before the first returns replaces the observer, so only the later one
            // is told.
            this.observer = observer
            val intent = Intent(context, ImagePickActivity::class.java)
            // Starting an activity from a non-activity context needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
