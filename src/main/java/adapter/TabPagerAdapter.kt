package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.nu.launcher.theme.store.ThemeOnlineFragment
import com.nu.launcher.theme.store.WallpaperOnlineFragment

/**
 * The store host's pages, in tab order: the theme store and the wallpaper store; a subclass adds
 * its pages after them in addTabs.
 */
open class TabPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    val tabItems = ArrayList<TabInfo>()

    init {
        addTabs()
    }

    open fun addTabs() {
        tabItems.add(TabInfo("theme", ThemeOnlineFragment::class.java, "ThemeOnlineFragment"))
        tabItems.add(TabInfo("wallpaper", WallpaperOnlineFragment::class.java, "WallpaperOnlineFragment"))
    }

    override fun getItemCount() = tabItems.size

    override fun createFragment(position: Int): Fragment =
        tabItems[position].fragmentClass.getDeclaredConstructor().newInstance()

    /** A page: the tag EXTRA_TAB_STRING names it by, and the fragment that shows it. */
    class TabInfo(val tag: String, val fragmentClass: Class<out Fragment>, val name: String)
}
