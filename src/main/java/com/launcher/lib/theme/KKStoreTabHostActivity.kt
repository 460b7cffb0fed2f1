package com.launcher.lib.theme

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import adapter.TabPagerAdapter
import com.nu.launcher.R
import com.nu.launcher.theme.store.config.ThemeConfigService
import com.nu.launcher.theme.store.config.WpaperConfigService
import paging.PagerHelper

/**
 * Store host: the pages of createTabAdapter() in a pager over a bar of tab buttons (tabGroup), one
 * a page in the same order. Checking a button shows its page; a swipe to a page checks its button.
 * It opens on the page whose tag the extra EXTRA_TAB_STRING names, else the first, and fetches the
 * theme and wallpaper configs that its pages list.
 */
open class KKStoreTabHostActivity : FragmentActivity() {
    protected lateinit var tabGroup: RadioGroup
    protected lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_tab_host)
        tabGroup = findViewById<RadioGroup>(R.id.tabGroup)!!
        pager = findViewById<ViewPager2>(R.id.pager)!!
        val adapter = createTabAdapter()
        pager.adapter = adapter
        initTabGroup()
        val tab = maxOf(0, adapter.tabItems.indexOfFirst { it.tag == intent.getStringExtra("EXTRA_TAB_STRING") })
        pager.setCurrentItem(tab, false)
        tabGroup.check(tabGroup.getChildAt(tab).id)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val button = tabGroup.getChildAt(position)
                if (button != null && button.id != tabGroup.checkedRadioButtonId) {
                    tabGroup.check(button.id)
                }
            }
        })
        ThemeConfigService.startConfigUpdate(this)
        WpaperConfigService.startWallpaperUpdate(this)
    }

    protected open fun createTabAdapter() = TabPagerAdapter(this)

    /** Adds the tab buttons; checking one shows the page at its index. */
    protected open fun initTabGroup() {
        addTabButtons()
        tabGroup.setOnCheckedChangeListener { group, checkedId ->
            val position = group.indexOfChild(group.findViewById(checkedId))
            if (position >= 0) {
                PagerHelper.setCurrentItem(pager, position, true)
            }
        }
    }

    /** The buttons of the two base pages: themes and wallpapers. */
    protected open fun addTabButtons() {
        for ((id, text) in listOf(R.id.V4 to R.string.store_tab_theme, R.id.L5 to R.string.store_tab_wallpaper)) {
            val button = LayoutInflater.from(this).inflate(R.layout.s1, tabGroup, false) as RadioButton
            button.id = id
            button.setText(text)
            tabGroup.addView(button)
        }
    }

    /** Puts drawable, size x size, on side start of button (0 start, 1 top, 2 end, 3 bottom). */
    protected fun setTabButtonIcon(button: TextView, drawable: Drawable, start: Int, size: Int) {
        drawable.setBounds(0, 0, size, size)
        val icons = arrayOfNulls<Drawable>(4)
        icons[start] = drawable
        button.setCompoundDrawablesRelative(icons[0], icons[1], icons[2], icons[3])
    }
}
