/*
 * Reads the Wi-Fi MAC address with one of three strategies chosen by SDK level. Below M it uses
 * WifiManager connection info, on M it reads the wlan0 sysfs file through a shell command, and
 * from N on it scans the network interfaces for wlan0. The strategies return a fixed all-zero
 * address string in their handled failure cases rather than null.
 */
package app.net

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object MacAddressProvider {
    
    //shell读取mac地址
    private fun readWlan0AddressShell(): String {
        try {
            val cmd = "cat /sys/class/net/wlan0/address"
            // 获取 运行时 环境
            val process = Runtime.getRuntime().exec(cmd)
            val inputStream = process.inputStream
            val isr = InputStreamReader(inputStream)
            val lineNumberReader = LineNumberReader(isr)
            var line: String? = ""
            // line starts non-null, so the first pass skips the null check and reads. The loop
            // returns the first line trimmed, or the zero address on the next pass when the output
            // was empty.
            while (true) {
                if (line == null) {
                    return "00:00:00:00:00:00"
                }
                line = lineNumberReader.readLine()
                if (line != null) {
                    // Strips whitespace and control characters from both ends.
                    return line.trim { it <= ' ' }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return "00:00:00:00:00:00"
    }

    //系统提供的方法读取mac address
    @SuppressLint("HardwareIds")
    private fun getWifiMacAddress(context: Context?): String {
        if (context == null) {
            return "00:00:00:00:00:00"
        }
        val wifi = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        var winfo: WifiInfo? = null
        try {
            // Any exception from connectionInfo is treated as missing info.
            winfo = wifi.connectionInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (winfo == null) {
            return "00:00:00:00:00:00"
        }
        var mac = winfo.macAddress
        if (mac.isNotEmpty()) {
            // Uppercasing uses the English locale, so the hex letters do not depend on the device
            // locale.
            mac = mac.toUpperCase(Locale.ENGLISH)
        }
        return mac
    }

    //7.0及以上，遍历所有网络设备找到wlan0读取其地址
    private fun getNetworkInterfaceMac(): String {
        val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (intf in interfaces) {
            // The interface name is matched case-insensitively, and all other interfaces are
            // skipped.
            if (!intf.name.equals("wlan0", ignoreCase = true)) {
                continue
            }
            // If wlan0 has no hardware address, the zero string is returned without looking
            // further.
            val buffer = intf.hardwareAddress ?: return "00:00:00:00:00:00"
            val sb = StringBuilder()
            for (b in buffer) {
                // Each byte is printed as two uppercase hex digits, and negative bytes come out
                // unsigned; for example, bytes 0x02 and -1 give "02:FF:" before the trailing colon
                // is removed.
                sb.append(String.format("%02X:", b))
            }
            // Drops the trailing colon; an empty address array leaves an empty string.
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.toString()
        }
        return "00:00:00:00:00:00"
    }

   fun getMacAddress(mContext:Context): String {
        val sdkVersion = Build.VERSION.SDK_INT
       return if (sdkVersion < Build.VERSION_CODES.M) {
            getWifiMacAddress(mContext)
        } else if (sdkVersion in Build.VERSION_CODES.M..Build.VERSION_CODES.M) {
            readWlan0AddressShell()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getNetworkInterfaceMac()
        } else {
            "00:00:00:00:00:00"
        }
    }
}
