/*
 * Stores a value as JSON in an app-private file and reads it back as text. writeObject serializes
 * any value with Gson and writes it in MODE_PRIVATE, replacing the old contents. readObject
 * returns the raw text, and isExist can check for the file first; reading and writing both print
 * any exception and fail silently.
 */
package com.ralrivio.valdenia.v2.utils

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class DataUtils(private val mContext: Context) {
    /**
     * 判断文件是否存在
     */
    fun isExist(filename: String): Boolean {
        val file = mContext.getFileStreamPath(filename)
        return file != null && file.exists()
    }

    /**
     * 读取指定文件的内容，出错时返回空字符串
     */
    fun readObject(filename: String): String {
        // Returned when opening or reading fails, so callers cannot tell a missing file from an
        // empty one.
        val res = ""
        try {
            val fis = mContext.openFileInput(filename)
            val bufferedReader = BufferedReader(InputStreamReader(fis))
            var content = ""
            var str: String?
            while (bufferedReader.readLine().also { str = it } != null) content += str
            bufferedReader.close()
            return content
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }

    /**
     * 读写文件内容，写操作
     */
    fun writeObject(filename: String, o: Any?) {
        try {
            val fos: FileOutputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE)
            val writer = OutputStreamWriter(fos)
            writer.append(Gson().toJson(o))
            writer.close()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
