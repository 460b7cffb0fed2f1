/*
 * Decides whether the device is foldable and whether its current fold posture is flat, keeping all
 * state in the companion so every instance shares it. isFoldable tries the platform hinge-angle
 * feature first and then four vendor-specific probes that use reflection on system classes or
 * build fields; the first match returns true. Each probe catches its own exceptions, so on other
 * devices it simply answers false. isFlatState reads a FoldingFeature that callers must first
 * store with setFoldingFeature.
 */
package com.midelor.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemProperties
import android.text.TextUtils
import androidx.window.layout.FoldingFeature
import java.util.Locale

class FoldingFeatureHelper {

    companion object {
        val foldType: String = "fold"
        /**
         * The last value passed to setFoldingFeature; while it is null, isFlatState returns false.
         */
        private var foldingFeature: FoldingFeature? = null

        fun setFoldingFeature(value: FoldingFeature?) {
            foldingFeature = value
        }

        /**
         * Set to true by isFoldable only when every check fails; otherwise only setDetected
         * changes it.
         */
        private var detected = false

        fun setDetected(detected: Boolean) {
            Companion.detected = detected
        }

        fun isFoldable(context: Context): Boolean {

            val packageManager: PackageManager = context.packageManager
            // Needs no reflection, so it is checked before the vendor probes.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)) {
                return true
            }
            if (isVivoFoldDevice()) {
                return true
            }
            if (isMiuiFoldDevice()) {
                return true
            }
            if (isOppoFoldDevice()) {
                return true
            }
            if (isSamsungFoldDevice()) {
                return true
            }
            setDetected(true)
            return false
        }

        /**
         * True only for State.FLAT; HALF_OPENED or no stored feature gives false.
         */
        fun isFlatState(): Boolean {
            foldingFeature?.let {
                return it.state == FoldingFeature.State.FLAT
            }
            return false
        }

        /**
         * 通过反射读取小米的多屏类型，判断是否为折叠屏
         */
        fun isMiuiFoldDevice(): Boolean {
            // Calls SystemProperties.getInt reflectively with default 0 and counts the device as
            // foldable only when the property equals 2. Any reflection failure is caught, and the
            // method falls through to false.
            runCatching {
                val getIntMethod =
                    SystemProperties::class.java.getMethod("getInt", *arrayOf<Class<*>>(String::class.java, Int::class.javaPrimitiveType!!))
                getIntMethod.isAccessible = true
                val type = getIntMethod.invoke(
                    SystemProperties::class.java, *arrayOf<Any>(
                        "persist.sys.muiltdisplay_type",
                        0
                    )
                ) as Int
                return type == 2
            }
            return false
        }

        private fun isOppoFoldDevice(): Boolean {
            runCatching {
                // Gets the manager through its static getInstance, so the receiver passed to
                // invoke is ignored. hasFeature is then queried, and a non-Boolean result is
                // treated as false.
                val clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager")
                val method = clazz.getMethod("getInstance")
                val instance = method.invoke(clazz, null)
                val hasFeatureMethod = clazz.getDeclaredMethod(
                    "hasFeature",
                    String::class.java
                )
                val fold =
                    hasFeatureMethod.invoke(instance, "oplus.hardware.type.fold")
                if (fold is Boolean) {
                    return fold
                }
            }
            return false
        }

        private fun isSamsungFoldDevice(): Boolean {
            runCatching {
                // The model is lower-cased but the brand is compared case-sensitively to a
                // lowercase literal. A match needs that brand and a model containing one of the
                // five listed substrings.
                val device: String = Build.MODEL.lowercase(Locale.getDefault())
                val brand: String = Build.BRAND
                val samsung = TextUtils.equals(brand, "samsung")
                if (samsung) {
                    val resultSamsung = (device.contains("f956")
                            || device.contains("f946")
                            || device.contains("f936")
                            || device.contains("f926")
                            || device.contains("f916")
                            )
                    if (resultSamsung) {
                        return true
                    }
                }
            }
            return false
        }

        private fun isVivoFoldDevice(): Boolean {
            return try {
                // Calls the static getDeviceType reflectively; true only when it returns the
                // string "foldable", and any exception, including a missing class, gives false.
                val clazz = Class.forName("android.util.FtDeviceInfo")
                val method = clazz.getMethod("getDeviceType")
                val deviceType = method.invoke(clazz)
                "foldable" == deviceType
            } catch (ignored: Exception) {
                false
            }
        }
    }
}
