/*
 * Shows a bottom sheet grid of clock styles for one ClockFreeStyleView and applies the style the
 * user taps. onCreateView builds a two-column list over a shared nodes list, asks
 * ClockFreeStyleHelper for the style list, and refills nodes on the main thread whenever filtered
 * entries arrive. A tap finds the style's local resource directory on an IO coroutine and deletes
 * it when the listed version is newer than its layer_cfg.json. The style is then either applied at
 * once or downloaded first. clockFreeStyleView must be assigned before the dialog is shown, and
 * saved state is discarded, so a recreated instance dismisses itself.
 */
package com.nu.launcher.widget.custom

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.lib.request.NodeBean
import com.lib.request.PrefUtils
import com.lib.request.Request
import com.midelor.util.ScreenUtils
import com.nu.launcher.R
import databinding.ItemClockFreeStyleBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.WidgetThemeManager
import java.io.File

class ClockFreeStyleDialog : BottomSheetDialogFragment() {

    /**
     * This is the same resource type string ClockFreeStyleHelper passes when requesting the list;
     * here it is used, with the style name, to look up the downloaded directory through
     * PrefUtils.getResourceDir.
     */
    val resourceType = "cmn-freestyle"

    /**
     * Clearing the bundle keeps nothing to restore. Together with onCreate, this means a recreated
     * dialog never gets its ClockFreeStyleView back and is dismissed in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.clear()
    }

    /**
     * This is the target widget view, assigned only by ClockFreeStyleHelper.showDialog before
     * show; it supplies the current style name, the widget id and applyStyle.
     */
    lateinit var clockFreeStyleView: ClockFreeStyleView

    // Spaces the two fixed-width columns evenly across the list width
    private class GridSpacingDecoration(private val list: ArrayList<ClockFreeStyleBean>) :
        RecyclerView.ItemDecoration() {
        /**
         * list is the same nodes list the adapter reads, so the bottom check below uses its
         * current size, not its size when the decoration was added.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemWidth = ScreenUtils.dpToPx(120)
            val w = parent.measuredWidth

            val position = parent.getChildAdapterPosition(view) // item position
            // There are three equal gaps: the left edge, between the columns and the right edge.
            // With w = 1080 and itemWidth = 360, spacingH = 120.
            val spacingH = (w - itemWidth * 2) / 3
            // Each column's span is w / 2 wide, so the right column's offset is pulled back to
            // keep the gaps equal. Tracing w = 1080: even positions get left 120 (the item spans
            // 120..480), odd positions get 120 - (540 - 360 - 120) = 60 (the item spans 600..960),
            // leaving 120 between the columns and 120 at the right.
            outRect.left = spacingH - (w / 2 - itemWidth - spacingH) * (position % 2)
            // The first row gets a full gap at the top; later rows get half on top, which adds to
            // the half bottom of the row above to make one spacingH between rows.
            if (position < 2) {
                outRect.top = spacingH
            } else {
                outRect.top = spacingH / 2
            }
            // Only position list.size - 1 satisfies this, so only the last item gets a full bottom
            // gap.
            if (position > list.size - 2) {
                outRect.bottom = spacingH
            } else {
                outRect.bottom = spacingH / 2
            }
        }
    }

    private fun addSpacingDecoration(
        clockFreeStyleList: RecyclerView,
        list: ArrayList<ClockFreeStyleBean>
    ) {
        clockFreeStyleList.addItemDecoration(GridSpacingDecoration(list))
    }

    class ClockFreeStyleViewHolder(val binding: ItemClockFreeStyleBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Copies each node's name and preview into its resources bean, changing those beans in place,
     * and keeps only beans whose version does not exceed ClockFreeStyleBean.sLastVersion; an empty
     * input gives an empty list.
     */
    fun toFilteredBeanList(nodes: ArrayList<NodeBean<ClockFreeStyleBean>>): ArrayList<ClockFreeStyleBean> {
        val list = ArrayList<ClockFreeStyleBean>()
        for (nodeBean in nodes) {
            val resources = nodeBean.resources
            resources.name = nodeBean.name
            resources.preivewUrl = nodeBean.preview
            if (resources.version <= ClockFreeStyleBean.sLastVersion) {
                list.add(resources)
            }
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is not retained, and any restored bundle is cleared, so a recreated dialog
        // starts with clockFreeStyleView unset.
        setRetainInstance(false)
        savedInstanceState?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only showDialog sets the view, so a dialog recreated by the framework has none; it
        // closes itself, allowing state loss, and returns no view.
        if (!this::clockFreeStyleView.isInitialized) {
            this.dismissAllowingStateLoss()
            return null
        }

        val view = inflater.inflate(R.layout.y1, container, false)
        val clockFreeStyleList = view.findViewById<View>(R.id.I3) as RecyclerView
        val clockFreeStyleLoading = view.findViewById<View>(R.id.i3) as View
        clockFreeStyleLoading.visibility = View.VISIBLE
        clockFreeStyleList.layoutManager =
            GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        // This is the shared backing list for the adapter and the spacing decoration; it starts
        // empty and is replaced only inside view.post on the main thread.
        val nodes = ArrayList<ClockFreeStyleBean>()
        // The decoration is queued to the main thread instead of being added here, so it is
        // attached after onCreateView has returned.
        view.postDelayed({
            addSpacingDecoration(clockFreeStyleList, nodes)
        }, 0L)
        clockFreeStyleList.adapter = object : RecyclerView.Adapter<ClockFreeStyleViewHolder>() {
            private fun bind(viewHolder: ClockFreeStyleViewHolder, index: Int) {
                // Items are inflated without a parent in onCreateViewHolder, so each root gets a
                // fixed 120 dp square here, matching itemWidth in the decoration.
                val w = ScreenUtils.dpToPx(120)
                val h = w
                val layoutParams = FrameLayout.LayoutParams(w, h)
                viewHolder.binding.root.layoutParams = layoutParams
                val itemBean = nodes[index]
                // An entry with an empty name shows a bundled image instead of a network preview.
                if (itemBean.name.isEmpty()) {
                    viewHolder.binding.iv.setImageResource(R.drawable.f7)
                } else {
                    Request.loadImage(
                        requireContext(),
                        viewHolder.binding.iv,
                        itemBean.preview_name,
                        itemBean.preivewUrl,
                        0,
                        null
                    )
                }
                // Marks the entry whose name equals the style the view currently shows.
                if (itemBean.name == clockFreeStyleView.styleName) {
                    viewHolder.binding.selectedMark.visibility = View.VISIBLE
                } else {
                    viewHolder.binding.selectedMark.visibility = View.GONE
                }

                viewHolder.binding.iv.setOnClickListener {
                    val name = itemBean.name
                    // The file checks, config parsing and download start run on an IO coroutine in
                    // the fragment's lifecycleScope; UI work switches back to Main.
                    lifecycleScope.launch(Dispatchers.IO) {
                        var resDir =
                            PrefUtils.getResourceDir(clockFreeStyleList.context, resourceType, itemBean.name)
                        // Falls back to the default directory for this name when no downloaded one
                        // exists; that one may be missing too, which leads to a download below.
                        if (!resDir.exists()) {
                            resDir = PrefUtils.getDefaultResourceDir(clockFreeStyleList.context, itemBean.name)
                        }

                        var shouldDelDir = false
                        if (resDir.exists()) {
                            val layerCfgFile = File(resDir, "layer_cfg.json")
                            if (layerCfgFile.exists()) {
                                try {
                                    val localLayerCfg =
                                        PrefUtils.readText(layerCfgFile)
                                    val layerCfgObj =
                                        Gson().fromJson(
                                            localLayerCfg,
                                            ClockFreeStyleBean::class.java
                                        )
                                    // A local copy is replaced only when the listed version is
                                    // newer than its config and still within sLastVersion. For
                                    // example, with a local version of 2 and a limit of 3, a
                                    // listed 3 deletes the directory, while a listed 2 keeps it.
                                    if (itemBean.version > layerCfgObj.version && itemBean.version <= ClockFreeStyleBean.sLastVersion) {  //版本不大于3才考虑下载，大于3则无法使用，需要更新APP
                                        shouldDelDir = true
                                        PrefUtils.deleteDir(resDir)
                                    }
                                } catch (e: java.lang.Exception) {
                                    // A config that cannot be read or parsed is only logged, and
                                    // the existing files are then used unchanged.
                                    e.printStackTrace()
                                }
                            }
                        }
                        // resDir.list() returns null when the directory does not exist, so a
                        // missing, empty or just-deleted directory takes the download branch.
                        if (!resDir.list().isNullOrEmpty() && !shouldDelDir) {
                            withContext(Dispatchers.Main) {
                                WidgetThemeManager.saveStyle(requireContext(), clockFreeStyleView.widgetId, name)
                                clockFreeStyleView.applyStyle(name)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    clockFreeStyleList.context,
                                    "Loading",
                                    Toast.LENGTH_SHORT
                                ).show()
                                clockFreeStyleLoading.visibility = View.VISIBLE
                            }
                            // Downloads into the same resDir checked above, so after a successful
                            // download the next tap on this style applies it from local files.
                            Request.download(
                                clockFreeStyleList.context,
                                itemBean.download_url,
                                resDir,
                                false,
                                object : Request.DownloadCallback {
                                    override fun onSuccess() {
                                        // The activity is checked here and again on the UI thread
                                        // because the dialog may have closed during the download.
                                        // runCatching also swallows exceptions, such as
                                        // requireContext failing once the fragment is no longer
                                        // attached.
                                        val activity = activity ?: return
                                        activity.runOnUiThread {
                                            val currentActivity =
                                                this@ClockFreeStyleDialog.activity ?: return@runOnUiThread
                                            runCatching {
                                                if (!currentActivity.isFinishing && !isDetached) {
                                                    clockFreeStyleLoading.visibility = View.GONE
                                                    WidgetThemeManager.saveStyle(
                                                        requireContext(),
                                                        clockFreeStyleView.widgetId,
                                                        name
                                                    )
                                                    clockFreeStyleView.applyStyle(name)
                                                }
                                            }
                                        }
                                    }

                                    override fun onProgress(progress: Long, total: Long) {
                                    }

                                    // On failure the loading view is hidden and a message shown;
                                    // with no activity, nothing happens.
                                    override fun onFail() {
                                        activity?.runOnUiThread {
                                            clockFreeStyleLoading.visibility = View.GONE
                                            Toast.makeText(clockFreeStyleList.context, R.string.theme_download_failed, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                })
                        }
                    }
                }
            }

            override fun getItemCount(): Int {
                return nodes.size
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ClockFreeStyleViewHolder {
                return ClockFreeStyleViewHolder(ItemClockFreeStyleBinding.inflate(LayoutInflater.from(context)))
            }

            override fun onBindViewHolder(viewHolder: ClockFreeStyleViewHolder, index: Int) {
                bind(viewHolder, index)
            }
        }
        ClockFreeStyleHelper.fetchResourceList(requireContext(), object : Request.Callback<ClockFreeStyleBean> {
            override fun onNodesLoaded(cachedNodes: ArrayList<NodeBean<ClockFreeStyleBean>>) {
                val filteredNodes = toFilteredBeanList(cachedNodes)
                // Filtering runs on the callback's thread, while replacing nodes and refreshing
                // are posted so nodes changes on the thread the adapter reads it from.
                view.post {
                    nodes.clear()
                    nodes.addAll(filteredNodes)
                    // If the list is no longer attached, nodes is still replaced, but the loading
                    // view and adapter are left alone.
                    if (clockFreeStyleList.isAttachedToWindow) {
                        clockFreeStyleLoading.visibility = View.GONE
                        clockFreeStyleList.adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onNodesUpdated(remoteNodes: ArrayList<NodeBean<ClockFreeStyleBean>>) {
                val filteredNodes = toFilteredBeanList(remoteNodes)
                // The contents are compared: a remote list equal to the cached one is not applied.
                if (Gson().toJson(filteredNodes) != Gson().toJson(nodes)) { //如果一致,说明已经list已经显示了。
                    view.post {
                        nodes.clear()
                        nodes.addAll(filteredNodes)
                        if (clockFreeStyleList.isAttachedToWindow) {
                            clockFreeStyleLoading.visibility = View.GONE
                            clockFreeStyleList.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

        return view
    }

}
