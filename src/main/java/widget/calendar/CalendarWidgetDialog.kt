/*
 * Shows a bottom sheet listing calendar widget styles for one widget id and, on a tap, tells the
 * app's widget side which style to use through a broadcast limited to this app's package.
 * onCreateView builds a grid whose column count comes from targetSpan, hands an empty list to the
 * adapter and starts NodeFetcher with the dialog as callback. Loaded or updated nodes pass through
 * updateData, which filters them and fills that same list through the adapter 200 ms later.
 * widgetId, widgetType and targetSpan must be set before the dialog is shown, as
 * WidgetDialogLauncher does. Styles that need resources are downloaded first, and their broadcast
 * is sent from the download callback.
 */
package widget.calendar

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.lib.request.NodeBean
import com.lib.request.PrefUtils
import com.lib.request.Request
import com.lib.widgetbox.clockcalenderwidget.data.ClockCalendarBean
import com.midelor.util.ScreenUtils
import databinding.CalendarDialogBinding
import databinding.CalendarItemBinding
import java.io.File
import nodeloader.NodeFetcher

/**
 * Acts as its own Request callback, so fetched nodes come back into updateData.
 */
class CalendarWidgetDialog : BottomSheetDialogFragment(), Request.Callback<ClockCalendarBean> {
    /**
     * Type of the widget being edited; it chooses nice or regular filtering and marks the matching
     * item as selected.
     */
    var widgetType: String = ""
    /**
     * Id sent back in the broadcast; -1 means not set.
     */
    var widgetId: Int = -1
    /**
     * Span the widget occupies; 2 gives a two-column grid and any other value gives three columns,
     * and outside nice mode only items with this span_x are listed.
     */
    var targetSpan: Int = 2
    /**
     * Set again in onCreateView from targetSpan; read later by the span lookup, the item
     * decoration and bindItem.
     */
    var columns = 2

    lateinit var binding: CalendarDialogBinding

    // 初始化对话框视图
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A dialog made without the launcher, or rebuilt by the system with fresh fields, keeps -1
        // and closes at once without a view.
        if (widgetId == -1) {
            dismissAllowingStateLoss()
            return null
        }

        // Transparent window background so only the sheet layout's own background shows.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 使用数据绑定加载布局
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.calendar_dialog,
            container,
            false
        )

        // 设置默认高度
        binding.container.minHeight = ScreenUtils.dpToPx(200)
        binding.loading.minimumHeight = ScreenUtils.dpToPx(200)

        val niceWidgets = arrayListOf(
            "nice_calendar_1",
            "nice_calendar_2",
            "nice_calendar_3",
            "nice_calendar_4",
            "nice_calendar_5",
            "nice_calendar_6",
        )
        // Nice types get their own span and spacing rules here and their own filtering in
        // updateData.
        val nice = widgetType in niceWidgets

        // This same list object becomes the adapter's beans, so the span lookup below sees every
        // item the adapter later adds.
        val data = arrayListOf<ClockCalendarBean>()

        binding.loading.isVisible = true


        // 网格布局 + 适配器
        val spanSize = object : GridLayoutManager.SpanSizeLookup() {
            // Worked numbers: in a three-column grid (targetSpan 4) an item with span_x 4 fills
            // all three spans; in a two-column grid an item with span_x 2 takes one span, two per
            // row.
            override fun getSpanSize(position: Int): Int {
                return when {
                    // A nice item takes a full row of whichever grid is made.
                    nice -> columns
                    data[position].span_x == 4 -> 3
                    data[position].span_x > 2 -> 2
                    else -> 1
                }
            }
        }

        // The lookup above reads columns at layout time, so it gets this value even though it was
        // built first.
        columns = if (targetSpan == 2) {
            2
        } else {
            3
        }
        binding.recyclerView.layoutManager =
            GridLayoutManager(context, columns, GridLayoutManager.VERTICAL, false).apply {
                spanSizeLookup = spanSize
            }
        val padding = ScreenUtils.dpToPx(16)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // size is one cell width once padding is taken at every column edge; e.g. width
                // 1080 px, padding 48 px, two columns: (1080 - 144) / 2 = 468.
                val size = (parent.measuredWidth - padding * (columns + 1)) / columns

                val position = parent.getChildAdapterPosition(view)
                val newWidth = parent.measuredWidth / columns
                outRect.top = ScreenUtils.dpToPx(8)
                outRect.bottom = ScreenUtils.dpToPx(8)
                // 设置水平间距
                if (nice || columns == 3) {
                    // With the same numbers, left = (1080 - 936) / 2 = 72, half of the width not
                    // used by two cells.
                    outRect.left = (parent.measuredWidth - size * 2) / 2
                    return
                }
                // getSpanIndex works from the span sizes of earlier positions, so it relies on
                // data already holding those items.
                val spanIndex = spanSize.getSpanIndex(position, columns)
                // 动态计算左右间距
                if (spanIndex == 0) {
                    outRect.left = padding// 第一列左边距较大
                } else {
                    outRect.left = (padding - spanIndex * (newWidth - size))
                    outRect.left = 0
                }
            }
        })

        // The adapter gets the dialog's binding so tap and download handlers can toggle its
        // loading view.
        binding.recyclerView.adapter =
            CalendarAdapter(binding, data, widgetId, nice, niceWidgets)
        // Results arrive through onNodesLoaded and onNodesUpdated.
        NodeFetcher.fetch(requireContext(), "calendar", this)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 不保留实例，清空恢复数据
        retainInstance = false
        savedInstanceState?.clear()
    }


    /**
     * Writing nothing means any recreated copy starts from default fields and is closed by the
     * widgetId check in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存对话框状态
        outState.clear()
    }

    class CalendarViewHolder(val binding: CalendarItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Inner so it can read the dialog's columns, widgetType and layoutInflater; its beans list is
     * the one created in onCreateView.
     */
    inner class CalendarAdapter(
        private val binding: CalendarDialogBinding,
        private val beans: ArrayList<ClockCalendarBean>,
        private val widgetId: Int,
        private val nice: Boolean,
        private val niceCalendarWidgets: ArrayList<String>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set in onAttachedToRecyclerView, which runs when the adapter is set and before any bind,
         * so bindItem can measure it.
         */
        private lateinit var rv: RecyclerView
        override fun onCreateViewHolder(
            parent: ViewGroup,
            i: Int
        ): CalendarViewHolder {
            val binding = CalendarItemBinding.inflate(
                layoutInflater,
                parent, false
            )
            return CalendarViewHolder(binding)
        }

        fun updateItems(newData: ArrayList<ClockCalendarBean>) {
            // A list with the same contents counts as unchanged and is not rebound.
            if (Gson().toJson(newData) == Gson().toJson(beans)) return
            // beans is changed in place rather than replaced because the span lookup holds the
            // same list.
            beans.clear()
            beans.addAll(newData)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = beans.size

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.rv = recyclerView
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            bindItem(holder as CalendarViewHolder, i)
        }

        /**
         * Sizes the preview from the list's measured width with the same cell formula as the
         * decoration.
         */
        fun bindItem(holder: CalendarViewHolder, i: Int) {
            val item = beans[i]
            val padding = ScreenUtils.dpToPx(16)
            val containerW = rv.measuredWidth
            val size = (containerW - padding * (columns + 1)) / columns
            // span_x 2 gives a square cell; span_x 4 gives two cells plus the gap between them,
            // e.g. 468 * 2 + 48 = 984 wide by one cell high. Other spans keep the inflated size.
            if (item.span_x == 2) {
                holder.binding.iv.layoutParams.width = size
                holder.binding.iv.layoutParams.height = size
            } else if (item.span_x == 4) {
                holder.binding.iv.layoutParams.width = size * 2 + padding
                holder.binding.iv.layoutParams.height = size
            }
            Request.loadImage(
                requireContext(),
                holder.binding.iv,
                item.preview_name,
                item.preivewUrl,
                4 * 6,
                null
            )
            // Marks the item whose type matches the widget being edited.
            holder.binding.selectedMark.visibility =
                if (item.type == widgetType) View.VISIBLE else View.GONE
            holder.binding.iv.setOnClickListener {
                val context = requireContext()
                // The target file is named after the item, inside the widget_cfg_res cache
                // directory.
                val file = File(PrefUtils.getCacheFile(context, "widget_cfg_res"), item.name)
                if (item.download_url.isNotEmpty()) {// 资源需要下载
                    // Loading stays visible until the download callback hides it or the dialog
                    // closes.
                    binding.loading.isVisible = true
                    Request.download(
                        context,
                        item.download_url,
                        file,
                        false,
                        ItemDownloadCallback(this@CalendarWidgetDialog, this, item)
                    )
                } else {
                    // Without a download the choice is sent at once; setPackage keeps the
                    // broadcast inside this app, and the bean travels as JSON.
                    activity?.let {
                        it.sendBroadcast(
                            Intent("clock_calendar_refresh_action").apply {
                                setPackage(activity?.packageName)
                                putExtra("widget_id", widgetId)
                                putExtra("widget_bean", Gson().toJson(item))
                                putExtra("widget_type", item.type)
                            }
                        )
                    }
                    // Dismissal runs even when the activity is null and no broadcast was sent.
                    dismissAllowingStateLoss()
                }
            }
        }

        /**
         * Holds the dialog, adapter and chosen bean so the result can be handled after the
         * download finishes.
         */
        inner class ItemDownloadCallback(
            private val dialog: CalendarWidgetDialog,
            private val adapter: CalendarAdapter,
            private val bean: ClockCalendarBean,
        ) : Request.DownloadCallback {
            override fun onSuccess() {
                // Work moves to the UI thread through the activity; if the activity is gone by
                // then, nothing happens.
                dialog.activity?.runOnUiThread {
                    refreshWidget(dialog, this, adapter, bean)
                }
            }

            override fun onProgress(current: Long, total: Long) {

            }

            /**
             * Failure only hides the loading view and shows a toast; the dialog stays open for
             * another pick.
             */
            override fun onFail() {
                dialog.activity?.runOnUiThread {
                    adapter.binding.loading.visibility = View.GONE
                    Toast.makeText(dialog.activity, R.string.theme_download_failed, Toast.LENGTH_SHORT).show()
                }
            }

            /**
             * Sends the same broadcast as the path without a download, then closes the dialog.
             */
            private fun refreshWidget(
                dialog: CalendarWidgetDialog,
                callback: ItemDownloadCallback,
                adapter: CalendarAdapter,
                bean: ClockCalendarBean,
            ) {
                val activity = dialog.activity ?: return
                // Any exception here is caught and dropped by runCatching, and a finishing
                // activity or detached dialog skips the broadcast.
                kotlin.runCatching {
                    if (activity.isFinishing || dialog.isDetached) return@runCatching
                    adapter.binding.loading.visibility = View.GONE
                    activity.sendBroadcast(
                        Intent("clock_calendar_refresh_action").apply {
                            setPackage(activity.packageName)
                            putExtra("widget_id", adapter.widgetId)
                            putExtra("widget_bean", Gson().toJson(bean))
                            putExtra("widget_type", bean.type)
                        }
                    )
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    // 更新数据到适配器
    override fun onNodesLoaded(nodes: ArrayList<NodeBean<ClockCalendarBean>>) {
        updateData(nodes)
    }

    /**
     * Updates take the same path; updateItems skips the rebind when the new list serializes the
     * same as the current one.
     */
    override fun onNodesUpdated(nodes: ArrayList<NodeBean<ClockCalendarBean>>) {
        updateData(nodes)
    }

    // 更新widget数据
    private fun updateData(data: ArrayList<NodeBean<ClockCalendarBean>>) {
        val tempItems = arrayListOf<ClockCalendarBean>()
        val nice = arrayListOf(
            "nice_calendar_1",
            "nice_calendar_2",
            "nice_calendar_3",
            "nice_calendar_4",
            "nice_calendar_5",
            "nice_calendar_6",
        )
        val isNice = widgetType in nice
        // Each node's name and preview are copied into its resources, then filtered: nice widgets
        // keep only nice types, and other widgets drop nice types and any span_x other than
        // targetSpan. E.g. widgetType nice_calendar_3 keeps a nice_calendar_1 item of any span.
        data.forEach {
            it.resources.name = it.name
            it.resources.preivewUrl = it.preview
            if (isNice) {
                if (it.resources.type !in nice) return@forEach
            } else {
                if (it.resources.type in nice) return@forEach
                if (it.resources.span_x != targetSpan) return@forEach
            }
            // 只保留当前版本支持的数据
            if (2 >= it.resources.version) {
                tempItems.add(it.resources)
            }
        }

        // 延迟更新
        binding.recyclerView.postDelayed({
            // The binding is looked up again from view, so if the dialog's view is gone when the
            // delay ends, nothing is updated.
            activity?.runOnUiThread {
                val viewBinding = view?.let { DataBindingUtil.findBinding<CalendarDialogBinding>(it) }
                if (viewBinding != null) {
                    viewBinding.loading.visibility = View.GONE
                    val adapter = viewBinding.recyclerView.adapter
                    if (adapter is CalendarAdapter) {
                        adapter.updateItems(tempItems)
                    }
                }
            }
        }, 200)
    }

}
