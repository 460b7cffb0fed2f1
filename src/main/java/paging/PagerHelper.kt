package paging

import androidx.viewpager2.widget.ViewPager2

object PagerHelper {
    /** Shows page position of pager, scrolling there when smooth. */
    @JvmStatic
    fun setCurrentItem(pager: ViewPager2, position: Int, smooth: Boolean) {
        pager.setCurrentItem(position, smooth)
    }
}
