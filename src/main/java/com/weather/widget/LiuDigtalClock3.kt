package com.weather.widget

import android.content.Context

import com.nu.launcher.R

/** The flower-field clock face; R.id.M5 is its background layer. */
class LiuDigtalClock3(context: Context) : LiuDigtalClock(context, R.layout.liu_digtal_clock_3)
