/*
 * Runs Callable, Runnable and suspend blocks on the IO, Default or Main dispatchers. Launch-style
 * helpers fire and forget through a shared scope and discard the result. The suspend helpers
 * switch context and return the block's value to the caller. mainExecutor posts to the main Looper
 * for APIs that want an Executor.
 */
package com.midelor.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import java.util.concurrent.Executor

object CoroutineAndroidUtils {

    /**
     * SupervisorJob keeps one failing task from cancelling this scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmStatic
    fun launchIo(scope: CoroutineScope = this.scope, block: Callable<*>) {
        scope.launch(Dispatchers.IO) {
            block.call()
        }
    }

    @JvmStatic
    fun compute(block: Callable<*>) {
        // Runs on Dispatchers.IO in the shared scope, exactly like launchIo with its default
        // scope.
        launchIo(block = block)
    }

    suspend fun <T> computeTask(block: Callable<T>): T = withContext(Dispatchers.Default) {
        block.call()
    }

    fun delayIoTask(delayTime: Long, block: Callable<*>) {
        scope.launch(Dispatchers.IO) {
            delay(delayTime)
            block.call()
        }
    }

    suspend fun ioSuspendTask(block: suspend CoroutineScope.() -> Unit) {
        withContext(Dispatchers.IO) {
            block()
        }
    }

    suspend fun <T> uiTask(block: Callable<T>): T = withContext(Dispatchers.Main) {
        block.call()
    }

    suspend fun uiSuspendTask(block: suspend CoroutineScope.() -> Unit) {
        withContext(Dispatchers.Main) {
            block()
        }
    }

    @JvmStatic
    fun runOnUiThread(block: Runnable) {
        scope.launch(Dispatchers.Main) {
            block.run()
        }
    }

    private fun postToMainThread(r: Runnable) {
        // A new Handler is created for each post, and the call returns without waiting for r to
        // run.
        Handler(Looper.getMainLooper()).post(r)
    }

    @JvmField
    val mainExecutor: Executor = Executor(::postToMainThread)

}
