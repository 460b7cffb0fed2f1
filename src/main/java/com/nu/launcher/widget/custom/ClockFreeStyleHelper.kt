/*
 * Holds the entry points for the free-style clock picker. showDialog hands the target view to a
 * new ClockFreeStyleDialog before showing it, fetchResourceList requests the style list for the
 * cmn-freestyle resource type, and toBeanList flattens nodes into beans.
 */
package com.nu.launcher.widget.custom

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lib.request.NodeBean
import com.lib.request.Request
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object ClockFreeStyleHelper {
    fun showDialog(
        clockFreeStyleView: ClockFreeStyleView,
        context: Context,
        container: ViewGroup
    ) {
        val clockFreeStyleDialog = ClockFreeStyleDialog()
        // This must come before show, or the dialog dismisses itself in onCreateView; context has
        // to be an AppCompatActivity, or the cast throws.
        clockFreeStyleDialog.clockFreeStyleView = clockFreeStyleView
        clockFreeStyleDialog.show(
            (context as AppCompatActivity).supportFragmentManager,
            "widget_dialog"
        )
    }

    fun fetchResourceList(context: Context, cb: Request.Callback<ClockFreeStyleBean>) {
        val type: Type = TypeToken.get(ClockFreeStyleBean::class.java).type
        Request.requestNodes(
            context,
            "https://cdn.example/clock/",
            "clock_freestyle",
            "cmn-freestyle",
            cb,
            type
        )
    }

    /**
     * Does the same mapping as the dialog's filter but keeps every version, and changes each bean
     * in place.
     */
    fun toBeanList(nodes: ArrayList<NodeBean<ClockFreeStyleBean>>): ArrayList<ClockFreeStyleBean> {
        val list = ArrayList<ClockFreeStyleBean>()
        for (nodeBean in nodes) {
            val resources = nodeBean.resources
            resources.name = nodeBean.name
            resources.preivewUrl = nodeBean.preview
            list.add(resources)
        }
        return list
    }
}
