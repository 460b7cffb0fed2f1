package wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.nu.launcher.R
import com.nu.launcher.theme.store.WallpaperNetAdapter
import com.nu.launcher.theme.store.model.WallpaperEntry
import com.nu.launcher.util.WallpaperConfigUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * A store host page listing one kind of wallpaper of the online wallpaper config (saved by
 * WpaperConfigService) as a grid of previews, listed again when the service has fetched it. A tap
 * sets the chosen wallpaper.
 */
abstract class ConfigWallpaperFragment : Fragment(), AdapterView.OnItemClickListener {
    /** The grid's cells (name and preview). */
    protected val entries = ArrayList<WallpaperEntry>()
    private var adapter: WallpaperNetAdapter? = null
    private val configReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = load()
    }

    /** Adds this page's wallpapers of config to entries. */
    protected abstract fun parse(config: JSONObject)

    /** Sets the wallpaper of entries[position]. */
    protected abstract fun setWallpaper(position: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FrameLayout(requireContext())
        inflater.inflate(R.layout.content_tab_theme, page, true)
        val grid = page.findViewById<GridView>(R.id.gridview_theme)!!
        adapter = WallpaperNetAdapter(requireContext(), entries)
        grid.adapter = adapter
        grid.onItemClickListener = this
        requireContext().registerReceiver(configReceiver, IntentFilter("nu_launcher_WALLPAPER_ONLINE_ACTION"))
        load()
        return page
    }

    private fun load() {
        entries.clear()
        try {
            WallpaperConfigUtils.getWallpaperConfig()?.let { parse(JSONObject(it)) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) = setWallpaper(position)

    protected fun showResult(context: Context, done: Boolean) {
        Toast.makeText(context, if (done) R.string.wallpaper_set else R.string.set_background_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireContext().unregisterReceiver(configReceiver)
        adapter?.release()
    }
}
