package com.midelor.util;

import java.io.File;
import java.io.IOException;

public final class IOUtil {

    private IOUtil() {
    }

    /** Refuses a zip entry whose path would land outside the target folder ("../x", absolute paths). */
    public static void checkZipEntryPath(File entryFile, String folderPath) throws IOException {
        String folder = new File(folderPath).getCanonicalPath() + File.separator;
        if (!entryFile.getCanonicalPath().startsWith(folder)) {
            throw new IOException("Zip entry outside the target folder: " + entryFile);
        }
    }
}
