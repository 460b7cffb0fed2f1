package com.midelor.util;

import unnamed.Checks;
import unnamed.LogTree;

public final class FileLoggingTree extends LogTree {
    
    protected FileLoggingTree() {
        super(0);
    }
    
    @Override
    public final void log(String message) {
        try {
            // Always ends in an exception here, so the message is dropped.
            Checks.uninitialized("handler");
            throw null;
        } catch (Exception e) {
            // Exceptions stop here, so they do not reach callers of log.
            return;
        }
    }
    
    
    public static final class Companion {
    }
}
