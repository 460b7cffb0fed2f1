/*
 * Shows a list of photo files with an empty hint on top, kept in step with PhotoPrefs. The
 * constructor builds the list, its adapter and the first contents from the given lists. After
 * that, setPhotos is the only writer of photos, called from reload on attach and on every
 * preference change. applyStyle only changes the frame colour and rebinds. Taps on cells and on
 * the hint go out as a broadcast limited to this app's package.
 */
package rollphoto

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nu.launcher.R
import com.nu.launcher.widget.custom.PhotoPrefs
import com.squareup.picasso.Picasso

import java.io.File

/**
 * The roll photo widget's face: this day's photos from earlier years (only the chosen ones when
 * some are chosen) side by side in a horizontal list, each square in a frame of its style's colour.
 * It follows PhotoPrefs' lists while attached. A tap on a photo, or on the empty hint, sends
 * Roll_Photo_Display_Action with its position.
 */
class RollPhotoPreview(context: Context, val widgetId: Int, photoPaths: List<String>, selectedIds: List<String>) :
    FrameLayout(context) {

    /** Holds the photo list. */
    class RollPhotoView(context: Context) : FrameLayout(context) {
        val recyclerView = RecyclerView(context)

        init {
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    val rollPhotoView = RollPhotoView(context)
    val emptyView = TextView(context)
    /**
     * Backing list the adapter reads directly, so it is changed in place and followed by a notify.
     */
    val photos = ArrayList<String>()
    var style = 0
        private set
    /**
     * Painted as each cell's background, showing as a frame through the image's padding.
     */
    private var frameColor = FRAME_COLORS[0]

    /**
     * Kept in a field because SharedPreferences holds registered listeners weakly and
     * unregistering needs the same instance; any key change triggers a full reload, posted to run
     * on the view's UI queue.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> post { reload() } }

    init {
        addView(rollPhotoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.setText(R.string.roll_photo_empty)
        emptyView.setTextColor(Color.WHITE)
        emptyView.gravity = Gravity.CENTER
        emptyView.setBackgroundColor(0x66000000)
        emptyView.setOnClickListener { showPhoto(0) }
        // Added after the list, so the hint draws over it when visible.
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rollPhotoView.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = photos.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // 4 dp in pixels, truncated; at density 2.75 that is 11 px on each side.
                val pad = (4 * resources.displayMetrics.density).toInt()
                image.setPadding(pad, pad, pad, pad)
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val image = holder.itemView as ImageView
                // Cells are squares as tall as the list: a list 300 px high gives cells of 300 by
                // 300.
                val side = rollPhotoView.recyclerView.measuredHeight
                image.layoutParams = RecyclerView.LayoutParams(side, side)
                image.setBackgroundColor(frameColor)
                // The position is read at tap time, so it follows the current data rather than the
                // position at bind time.
                image.setOnClickListener { showPhoto(holder.bindingAdapterPosition) }
                Picasso.with(context).load(File(photos[position])).fit().centerCrop().into(image)
            }
        }
        // Runs last so that the adapter exists when the first list is announced.
        setPhotos(photoPaths, selectedIds)
    }

    private fun setPhotos(photoPaths: List<String>, selectedIds: List<String>) {
        photos.clear()
        photos.addAll(PhotoPrefs.shownPhotos(photoPaths, selectedIds))
        emptyView.visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
        rollPhotoView.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun reload() {
        setPhotos(PhotoPrefs.getPhotoPaths(context, PhotoPrefs.PHOTOS)!!, PhotoPrefs.getSelectedIds(context, PhotoPrefs.SELECTED)!!)
    }

    private fun showPhoto(position: Int) {
        context.sendBroadcast(Intent("Roll_Photo_Display_Action").setPackage(context.packageName)
            .putExtra("widget_id", widgetId).putExtra("click_position", position))
    }

    /** Frames the photos in style's colour, or in colors[0] when colours are given. */
    fun applyStyle(style: Int, colors: ArrayList<Int>?) {
        this.style = style
        // colors wins when it has an element; otherwise style picks from FRAME_COLORS, and an
        // out-of-range style falls back to white. E.g. (1, null) gives 0xFF202020, (5, null) gives
        // white, and (2, an empty list) gives transparent.
        frameColor = colors?.firstOrNull() ?: FRAME_COLORS.getOrElse(style) { FRAME_COLORS[0] }
        rollPhotoView.recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PhotoPrefs.prefs(context).registerOnSharedPreferenceChangeListener(prefsListener)
        // The lists may have changed while it was not listening.
        reload()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PhotoPrefs.prefs(context).unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    companion object {
        /** Frame colour per style: white, dark, none. */
        val FRAME_COLORS = intArrayOf(Color.WHITE, 0xFF202020.toInt(), Color.TRANSPARENT)
    }
}
