/*
 * Runs Runnables on Dispatchers.IO inside a lazily created MainScope and silently drops any
 * Exception the task throws. runOnIo wraps the Runnable as a block and sends it through
 * launchCoroutine, which holds the only try/catch.
 */
package com.midelor.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.Callable

object CoroutineDispatcherUtils {
    /**
     * The scope is created on first launch, not when the object loads.
     */
    private val scope = lazy {
        MainScope()
    }


    private fun getScope() = scope.value

    private fun executeOnDispatcher(
        context: CoroutineDispatcher,
        runnable: Runnable
    ) {
        launchCoroutine(context) {
            runnable.run()
            // Returning null gives the lambda a result that fits launchCoroutine's generic type.
            null
        }
    }

    private fun <T> executeOnDispatcher(
        context: CoroutineDispatcher,
        callable: Callable<T>
    ) {
        launchCoroutine(context) { callable.call() }
    }

    private fun <T> launchCoroutine(
        context: CoroutineDispatcher,
        block: suspend () -> T
    ) {
        // The context argument replaces MainScope's Main dispatcher for this launch.
        getScope().launch(context) {
            try {
                block()
            } catch (e: Exception) {
                // failures of the task are ignored
            }
        }
    }

    /**
     * 在IO调度器上执行任务
     */
    @JvmStatic
    fun runOnIo(runnable: Runnable) {
        executeOnDispatcher(Dispatchers.IO, runnable)

    }

}
