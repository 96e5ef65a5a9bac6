/*
 * Reads identity values for the app and device: the installed version name, a non-loopback IP
 * address and the Android ID. Each method catches its own failure. It then returns null or an
 * empty string instead of throwing.
 */
package com.ralrivio.valdenia.v2.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration
import logging.Logger

object SystemUtils {
    /**
     * App Version
     */
    fun getAppVersion(context: Context): String? {
        var version: String? = null
        try {
            // Looks up this app's own package; on NameNotFoundException the message is logged and
            // null is returned.
            val pInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.instance.error(e.message.toString())
        }
        return version
    }

    /**
     * get IPAddress
     */
    fun getIPAddress(): String {
        var ip = ""
        try {
            val interfaces: Enumeration<*> = NetworkInterface.getNetworkInterfaces()
            // Every address of every interface is visited, and ip is overwritten each time. The
            // result is therefore the last non-loopback address found, which may be IPv4 or IPv6.
            // An IPv6 address may carry a scope suffix such as "%wlan0". If no such address
            // exists, the result is empty.
            while (interfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = interfaces.nextElement() as NetworkInterface
                val addresses: Enumeration<*> = networkInterface.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val address: InetAddress = addresses.nextElement() as InetAddress
                    if (!address.isLoopbackAddress()) {
                        ip = address.getHostAddress().toString()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ip
    }

    /**
     * UUID
     */
    @SuppressLint("HardwareIds")
    fun getUUID(context: Context): String {
        var deviceId = ""
        try {
            val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // A null Android ID makes the !! throw, and the catch turns that into an empty string.
            deviceId = (androidId)!!
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return deviceId
    }
}
