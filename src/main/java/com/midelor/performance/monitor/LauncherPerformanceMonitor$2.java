/*
 * The task body ends in an exception, which is logged under the PerfMonitor tag as a failed
 * asynchronous JSON export. The catch then throws again, so run still ends with an exception.
 */
package com.midelor.performance.monitor;

import unnamed.AppLog;
import unnamed.LogDispatcher;

class LauncherPerformanceMonitor$2 implements Runnable {
    @Override
    public final void run() {
        try {
            throw null;
        }
        catch (Exception e) {
            LogDispatcher logDispatcher = AppLog.dispatcher;
            logDispatcher.tag("PerfMonitor");
            logDispatcher.error(e, "Failed to export JSON asynchronously");
            throw null;
        }
    }
}
