// Stand-in for com.dcastalia.localappupdate's DownloadApk, which no registry here serves: downloads
// an APK into the app's external Download folder and opens the package installer on it.
package com.dcastalia.localappupdate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.net.URL

class DownloadApk(private val context: Context) {
    fun startDownloadingApk(url: String) {
        Thread {
            try {
                val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                Handler(Looper.getMainLooper()).post {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                Log.e("DownloadApk", "Download of $url failed: ${e.localizedMessage}")
            }
        }.start()
    }
}
