/*
 * Copies, deletes, reads, writes and extracts files on local storage and from Storage Access
 * Framework documents, sharing only the memoized cache path. The two copy methods recurse through
 * directories, create missing destination folders and stream each file through a 256 KB buffer.
 * Most failures are printed or swallowed rather than thrown. writeFile passes IOException to the
 * caller, and unzip can throw when the archive cannot be opened. unzip checks each entry path
 * through IOUtil before writing and deletes the archive only after every entry is written.
 */
package com.midelor.util

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipFile

object FileUtils {
    @JvmField
    var defaultPath: String = ""
    private var cachePath: String = ""

    @JvmStatic
    fun getExternalCacheDirPath(context: Context?): String {
        // A value is reused only when non-empty, so a failed lookup (null context or null
        // externalCacheDir) is retried on the next call, and the first successful context fixes
        // the path for the process.
        if (cachePath.isNotEmpty()) {
            return cachePath
        }
        cachePath = context?.externalCacheDir?.absolutePath ?: ""
        return cachePath
    }

    /**
     * [context] 上下文
     * [old] 原文件
     * [dest] 目标文件
     * */
    fun copyDocument(context: Context, old: DocumentFile, dest: File) {
        // An unreadable document is skipped silently; for a directory this skips its whole
        // subtree.
        if (!old.canRead()) return
        if (old.isDirectory) {
            if (!dest.exists()) {
                dest.mkdirs()
            }
            val files = old.listFiles() // 文件列表保存到文件数组
            for (document in files) {
                val destFile = File(dest, document.name) // 构建目标文件
                copyDocument(context, document, destFile)
            }
        } else {
            // Only names ending in one of the six listed extensions are copied, case-sensitively:
            // "a.png" is copied, while "a.PNG" or "a.json" makes the takeIf/let chain return
            // early.
            val name = old.name!!
            // 过滤文件类型
            listOf(".png", ".jpg", ".mp4", ".xml", ".zip", ".txt").none {
                name.endsWith(it)
            }.takeIf { it }?.let { return }

            // success stays true when dest already exists, so an existing file is overwritten; it
            // also stays true if createNewFile throws, and the copy is still attempted.
            var success = true
            // 目标文件不存在，新建文件和文件夹
            if (!dest.exists()) {
                try {
                    dest.parentFile.mkdirs()
                    success = dest.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (!success) return
            try {
                // 复制文件开始
                val input: InputStream? = context.contentResolver.openInputStream(old.uri)
                val fo = FileOutputStream(dest)

                // 256 * 1024 = 262144 bytes per read.
                val buff = ByteArray(256 * 1024)
                var len: Int
                while ((input!!.read(buff).also { len = it }) > 0) {
                    fo.write(buff, 0, len)
                }
                input.close()
                fo.flush()
                fo.close()
                // 复制文件成功 跳出
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun copyFile(old: File, dest: File) {
        // Copying a file onto itself would truncate the source when FileOutputStream opens it for
        // writing, so identical paths are a no-op.
        if (TextUtils.equals(dest.absolutePath, old.absolutePath)) {
            return
        }
        if (old.isDirectory) {
            if (!dest.exists()) {
                dest.mkdirs()
            }
            // listFiles returns null for an unreadable directory, and the safe call then copies
            // nothing.
            val files = old.listFiles() // 文件列表保存到文件数组
            files?.forEach { file ->
                val destFile = File(dest, file.name) // 构建目标文件
                copyFile(file, destFile)
            }
        } else {
            // Unlike copyDocument, every file is copied whatever its extension.
            var success = true
            if (!dest.exists()) {
                try {
                    dest.parentFile.mkdirs()
                    success = dest.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (!success) return
            try {
                val input: InputStream? = FileInputStream(old)
                val fo = FileOutputStream(dest)

                val buff = ByteArray(256 * 1024)
                var len: Int
                while (input!!.read(buff).also { len = it } > 0) {
                    fo.write(buff, 0, len)
                }
                input.close()
                fo.flush()
                fo.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun deleteFile(file: File) {
        // Errors are swallowed and the Boolean from delete is ignored, so a failure, including a
        // non-empty directory, is silent.
        runCatching {
            file.delete()
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * If listFiles returns null, the NPE is caught by that call's runCatching: that directory
     * stays, but its parent's loop continues with the siblings.
     */
    fun deleteRecursively(file: File) {
        runCatching {
            if (file.exists()) {
                if (file.isDirectory) {
                    for (f in file.listFiles()!!) {
                        deleteRecursively(f)
                    }
                }
                file.delete()
            }
        }
    }

    fun readFile(file: File): String {
        var br: BufferedReader? = null
        try {
            br = BufferedReader(FileReader(file))
            // readLines drops line terminators and joinToString("") adds no separator, so "a\nb\n"
            // comes back as "ab".
            val lines = br.readLines()
            return lines.joinToString("")
        } catch (e: Exception) {
            // Any exception, such as a missing file, yields ""; the reader may be closed here and
            // again in finally, and closing an already closed Reader has no effect.
            if (br != null) {
                br.close()
            }
            return ""
        } finally {
            br?.close()
        }
    }

    /**
     * 保存方法
     */
    fun saveBitmap(bm: Bitmap, fileName: String) {
        // fileName is a full path; an existing file is replaced, parent directories are created,
        // and any failure is swallowed. PNG is lossless, so the quality argument 100 is ignored.
        runCatching {
            val f = File(fileName)
            if (f.exists()) {
                f.delete()
            }
            if (f.parentFile?.exists() == false) {
                f.parentFile?.mkdirs()
            }
            f.createNewFile()
            FileOutputStream(f).use { out ->
                bm.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
        }
    }

    fun unzip(zipFile: File, folderPath: String) {
        val targetDir = File(folderPath)
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // Opened outside any try, so a missing or corrupt archive throws to the caller.
        val zipF = ZipFile(zipFile)
        val entries = zipF.entries()

        val buffer = ByteArray(1024)
        while (entries.hasMoreElements()) {
            val zipEntry = entries.nextElement()
            // Directory entries are skipped because parent folders are created from each file's
            // own path.
            if (zipEntry.isDirectory) {
                continue
            }
            val fullPath = File(folderPath, zipEntry.name)
            try {
                // Every entry path is checked against folderPath before writing. On the first
                // failure extraction stops, files already written stay, and the archive is closed
                // but not deleted.
                IOUtil.checkZipEntryPath(fullPath, folderPath)
            } catch (e: Exception) {
                e.printStackTrace()
                zipF.close()
                return
            }
            // targetDir is File(folderPath), so this is the same location that was just checked.
            val file = File(targetDir, zipEntry.name)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            val output: OutputStream = BufferedOutputStream(FileOutputStream(file))
            val input: InputStream = BufferedInputStream(zipF.getInputStream(zipEntry))
            var readLen: Int
            // Reads until -1 (end of entry), copying at most 1024 bytes at a time.
            while (input.read(buffer, 0, buffer.size).also { readLen = it } != -1) {
                output.write(buffer, 0, readLen)
            }
            input.close()
            output.close()
        }
        zipF.close()
        // Reached only after every entry passed the check and was written.
        deleteFile(zipFile)
    }

    /**
     * FileWriter truncates any existing content and uses the platform default charset; the writer
     * is closed in finally even when write throws.
     */
    @Throws(IOException::class)
    fun writeFile(file: File, data: String) {
        var bw: BufferedWriter? = null
        try {
            bw = BufferedWriter(FileWriter(file))
            bw.write(data)
            bw.flush()
        } finally {
            bw?.close()
        }
    }
}
