/*
 * Lets the user choose which of the saved photos the roll photo widget shows. load() fills photos
 * and selected from PhotoPrefs, and the grid adapter reads both lists on every bind. A tap toggles
 * a path in selected and redraws only that cell; Done writes selected back through
 * PhotoPrefs.setSelectedIds. load() must run before the scroll in onCreate, because the starting
 * position is looked up in the freshly loaded lists.
 */
package com.nu.launcher.widget.custom

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nu.launcher.R
import com.squareup.picasso.Picasso

import java.io.File

/**
 * Chooses which of this day's photos the roll photo widget shows: a tap marks or unmarks a photo
 * (marked ones are framed and bright), Done saves the choice. Opens at the photo that was tapped on
 * the widget. Asks for access to the photos when it is missing and reloads once given.
 */
class RollPhotoEditActivity : AppCompatActivity() {
    val photos = ArrayList<String>()
    /**
     * A LinkedHashSet keeps each path once and keeps the order in which paths were added, so the
     * saved list follows that order.
     */
    val selected = LinkedHashSet<String>()
    private lateinit var grid: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.roll_photo_edit)
        grid = findViewById(R.id.roll_photo_grid)!!
        grid.layoutManager = GridLayoutManager(this, COLUMNS)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = photos.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // Four dp of padding converted to pixels; the green background set on a selected
                // cell shows through this padding as its frame.
                val pad = (4 * resources.displayMetrics.density).toInt()
                image.setPadding(pad, pad, pad, pad)
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val image = holder.itemView as ImageView
                // Square cells sized from the grid's current width, so a 1080 px wide grid gives
                // 360 px cells.
                val side = grid.measuredWidth / COLUMNS
                image.layoutParams = RecyclerView.LayoutParams(side, side)
                val path = photos[position]
                image.isSelected = path in selected
                image.alpha = if (image.isSelected) 1f else 0.35f
                image.setBackgroundColor(if (image.isSelected) 0xFF4CAF50.toInt() else 0)
                image.setOnClickListener {
                    // remove returns false when the path was not marked, so the same tap adds it
                    // instead; this toggles the mark.
                    if (!selected.remove(path)) selected.add(path)
                    // bindingAdapterPosition is read when the tap happens, because the position
                    // captured at bind time can be out of date by then.
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
                Picasso.with(this@RollPhotoEditActivity).load(File(path)).fit().centerCrop().into(image)
            }
        }
        findViewById<View>(R.id.roll_photo_edit_done)!!.setOnClickListener {
            PhotoPrefs.setSelectedIds(this, selected.toList())
            finish()
        }
        load()
        val shown = PhotoPrefs.shownPhotos(photos, selected.toList())
        // EXTRA_POSITION indexes the list of shown photos, not photos. For example, position 1
        // with shown [a, c] scrolls to c's index in photos. An out-of-range position gives null,
        // indexOf returns -1 and maxOf turns that into 0.
        grid.scrollToPosition(maxOf(0, photos.indexOf(shown.getOrNull(intent.getIntExtra(EXTRA_POSITION, 0)))))

        // From API 33 on, image access is granted through READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), 1)
        }
    }

    /** Shows the saved photos, marking the chosen ones (all when none of them is chosen). */
    private fun load() {
        photos.clear()
        photos.addAll(PhotoPrefs.getPhotoPaths(this, PhotoPrefs.PHOTOS)!!)
        selected.clear()
        selected.addAll(PhotoPrefs.shownPhotos(photos, PhotoPrefs.getSelectedIds(this, PhotoPrefs.SELECTED)!!))
        findViewById<View>(R.id.roll_photo_edit_empty)!!.visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
        grid.adapter?.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The refresh finishes later, so the reload is skipped if the activity is already
            // finishing by then.
            PhotoPrefs.refreshPhotos(this) { if (!isFinishing) load() }
        }
    }

    companion object {
        const val EXTRA_WIDGET_ID = "widget_id"
        const val EXTRA_POSITION = "position"
        private const val COLUMNS = 3

        fun start(context: Context, widgetId: Int, position: Int) {
            val intent = Intent(context, RollPhotoEditActivity::class.java)
                .putExtra(EXTRA_WIDGET_ID, widgetId).putExtra(EXTRA_POSITION, position)
            // Starting an activity from a context that is not an Activity, such as the widget's,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
