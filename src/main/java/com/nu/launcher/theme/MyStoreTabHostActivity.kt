/*
 * Opens a tabbed store screen and, unless a feature flag disables them, adds two extra tab buttons
 * for wallpaper pages. It also keeps the shared `wallpaper3dStoreMain.isInStore` flag in step with
 * the activity lifecycle. `launchTab` starts the activity with the requested tab name and a dialog
 * flag as extras. `addTabButtons` gives its buttons the ids that the checked-change listener from
 * `initTabGroup` maps to pages 2 and 3. `StoreTabAdapter` appends the matching two fragments after
 * the base tabs when 3D wallpapers are enabled.
 */
package com.nu.launcher.theme

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import androidx.fragment.app.FragmentActivity

import com.launcher.lib.theme.KKStoreTabHostActivity
import com.midelor.util.ScreenUtils
import com.nu.launcher.FeatureFlags
import com.nu.launcher.R
import com.test3dwallpaper.store.wallpaper3dStoreMain
import adapter.TabPagerAdapter
import paging.PagerHelper
import wallpaper.GeometryFragment
import wallpaper.Wallpaper3dStoreFragment

class MyStoreTabHostActivity : KKStoreTabHostActivity() {

    companion object TabLauncher {
        /**
         * Works from any context, such as an application or service context, because the activity
         * is started in a new task.
         */
        fun launchTab(context: Context, tab: String, showDialog: Boolean) {
            val intent = Intent(context, MyStoreTabHostActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("show_dialog_key", showDialog)
            intent.putExtra("EXTRA_TAB_STRING", tab)
            context.startActivity(intent)
        }
    }

    /**
     * Supplies the adapter that may append the wallpaper pages after the base tabs.
     */
    override fun createTabAdapter(): TabPagerAdapter {
        return StoreTabAdapter(this)
    }

    override fun initTabGroup() {
        super.initTabGroup()

        // A RadioGroup holds one checked-change listener, so this replaces any listener that
        // `super.initTabGroup` set.
        tabGroup.setOnCheckedChangeListener { group, checkedId ->
            // Page position of the checked tab button
            val position = when (checkedId) {
                R.id.V4 -> 0
                R.id.L5 -> 1
                R.id.S2 -> 2
                R.id.F1 -> 3
                else -> -1
            }

            // An id outside the four mapped ones gives -1, so the pager stays put, but the bounce
            // below still plays.
            if (position >= 0) {
                PagerHelper.setCurrentItem(this@MyStoreTabHostActivity.pager, position, true)
            }

            val checkedView = group.findViewById<View>(checkedId)
            if (checkedView != null) {
                // The checked button shrinks to 80% and back on both axes at once, over 500 ms.
                val objectAnimatorX = ObjectAnimator.ofFloat(checkedView, View.SCALE_X, 1.0f, 0.8f, 1.0f)
                val objectAnimatorY = ObjectAnimator.ofFloat(checkedView, View.SCALE_Y, 1.0f, 0.8f, 1.0f)
                val set = AnimatorSet()
                set.playTogether(objectAnimatorX, objectAnimatorY)
                set.setDuration(500L).start()
            }
        }
    }

    override fun addTabButtons() {
        super.addTabButtons()

        // Returning here leaves only the base buttons, so ids S2 and F1 never exist and pages 2
        // and 3 are not reachable by tapping.
        if (FeatureFlags.DISABLE_WALLPAPER_TABS) {
            return
        }
        // A 28 dp square in pixels, used as the bounds of every state drawable and the
        // StateListDrawable.
        val size = ScreenUtils.dpToPx(28)
        val sld = StateListDrawable()
        val pressed = resources.getDrawable(R.drawable.b5)
        pressed.setColorFilter(PorterDuffColorFilter(resources.getColor(R.color.D), PorterDuff.Mode.SRC_IN))
        pressed.setBounds(0, 0, size, size)
        // A StateListDrawable uses the first entry whose states match, so pressed wins over
        // checked. The negated attribute in the last entry matches any unchecked state.
        sld.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        val checked = pressed.mutate()
        checked.setColorFilter(PorterDuffColorFilter(resources.getColor(R.color.D), PorterDuff.Mode.SRC_IN))
        checked.setBounds(0, 0, size, size)
        sld.addState(intArrayOf(android.R.attr.state_checked), checked)
        val normal = resources.getDrawable(R.drawable.a5)
        normal.setBounds(0, 0, size, size)
        normal.setColorFilter(PorterDuffColorFilter(-9671572, PorterDuff.Mode.SRC_IN))
        sld.addState(intArrayOf(-android.R.attr.state_checked), normal)
        sld.setBounds(0, 0, size, size)
        // Inflating with the group but without attaching gives the button the group's layout
        // params. `addView` then attaches it exactly once.
        val radioButton = LayoutInflater.from(this).inflate(R.layout.s1, tabGroup, false) as RadioButton
        // The id must match the listener's mapping so that this button selects page 2.
        radioButton.setId(R.id.S2)
        radioButton.setText(R.string.f2)
        tabGroup.addView(radioButton)
        setTabButtonIcon(radioButton, sld, 0, size)

        // The second button is built the same way with other drawables, and its id F1 selects page
        // 3.
        val sld2 = StateListDrawable()
        val pressed2 = resources.getDrawable(R.drawable.Z4)
        pressed2.setColorFilter(PorterDuffColorFilter(resources.getColor(R.color.D), PorterDuff.Mode.SRC_IN))
        pressed2.setBounds(0, 0, size, size)
        sld2.addState(intArrayOf(android.R.attr.state_pressed), pressed2)
        val checked2 = pressed2.mutate()
        checked2.setColorFilter(PorterDuffColorFilter(resources.getColor(R.color.D), PorterDuff.Mode.SRC_IN))
        checked2.setBounds(0, 0, size, size)
        sld2.addState(intArrayOf(android.R.attr.state_checked), checked2)
        val normal2 = resources.getDrawable(R.drawable.Y4)
        normal2.setBounds(0, 0, size, size)
        normal2.setColorFilter(PorterDuffColorFilter(-9671572, PorterDuff.Mode.SRC_IN))
        sld2.addState(intArrayOf(-android.R.attr.state_checked), normal2)
        sld2.setBounds(0, 0, size, size)
        val radioButton2 = LayoutInflater.from(this).inflate(R.layout.s1, tabGroup, false) as RadioButton
        radioButton2.setId(R.id.F1)
        radioButton2.setText(R.string.c1)
        tabGroup.addView(radioButton2)
        setTabButtonIcon(radioButton2, sld2, 0, size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before `super.onCreate`, so code running during the base creation
        // already sees it as true.
        wallpaper3dStoreMain.isInStore = true
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        wallpaper3dStoreMain.isInStore = false
        super.onDestroy()
    }

    /**
     * Together with `onResume`, this keeps the flag true only while the activity is in the
     * foreground.
     */
    override fun onPause() {
        wallpaper3dStoreMain.isInStore = false
        super.onPause()
    }

    override fun onResume() {
        wallpaper3dStoreMain.isInStore = true
        super.onResume()
    }

    class StoreTabAdapter(activity: FragmentActivity) : TabPagerAdapter(activity) {

        /**
         * The pages are appended after the base tabs, so they land at positions 2 and 3 only when
         * `super.addTabs` adds exactly two.
         */
        override fun addTabs() {
            super.addTabs()
            if (FeatureFlags.ENABLE_3D_WALLPAPER) {
                tabItems.add(TabPagerAdapter.TabInfo("parallax_wallpaper", Wallpaper3dStoreFragment::class.java, "Wallpaper3dStoreFragment"))
                tabItems.add(TabPagerAdapter.TabInfo("geometry_wallpaper", GeometryFragment::class.java, "GeometryFragment"))
            }
        }
    }
}
