/*
 * SourceKind is one object, tagged with a single byte, that implements many small interfaces; most
 * methods ignore the tag, while construct and toString switch on it. Its instance methods gather
 * device signals for a DeviceSignals record, resolve a stable device id, pad views by window
 * insets, and stand in as a lifecycle, a logger and a clock. The companion holds fourteen shared
 * instances and helpers that decode Base64 and hex text, or wrap strings and arrays, into
 * ByteData.
 */
package ir.tapsell.plus

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import java.io.File
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class SourceKind(
        val kind: Byte,
    ) : FutureProvider,
    SerializationContext, CacheFactory, NanoTimeSource, Lifecycle, LogSink,
    InsetsListener, ValueReader {
    /**
     * The request is ignored: every call returns a new, unstarted FutureTask over CallableKind(1).
     */
    override fun createFuture(h: FutureRequest): Future<*> = FutureTask(CallableKind(1))

    /**
     * The listener is started right away and not kept, so it never receives later stop or destroy
     * events; removeListener has nothing to undo.
     */
    override fun addListener(listener: LifecycleListener) {
        listener.onStart()
    }

    override fun removeListener(listener: LifecycleListener) {
        // Do nothing.
    }

    override fun createCache(dt: RequestSpec, mf: ApiDescriptor) =
        DefaultRequestCache(dt, RequestCacheStore(dt), dt.settings, mf)

    /**
     * Logging is disabled: isEnabled is always false and all three log methods drop their input.
     */
    override fun isEnabled(xs: LogLevel): Boolean = false

    override fun log(xs: LogLevel, s: String,
        e: Throwable?) {}

    override fun logError(
        xs: LogLevel?,
        e: Throwable?,
        s: String,
        vararg os: Any?,
    ) {
    }

    override fun logMessage(
        xs: LogLevel?,
        s: String,
        vararg os: Any?,
    ) {
    }

    /**
     * Insets are added onto the values already in h rather than replacing them. Example: RTL, left
     * inset 0, right inset 48, h.start 16 gives start 64, because in RTL the right edge is the
     * start side.
     */
    override fun onApplyWindowInsets(
        view: View,
        compat: WindowInsetsCompat,
        h: IntBox,
    ): WindowInsetsCompat {
        h.bottom += compat.systemWindowInsetBottom
        val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val systemWindowInsetLeft = compat.systemWindowInsetLeft
        val systemWindowInsetRight = compat.systemWindowInsetRight
        h.start += if (isRtl) systemWindowInsetRight else systemWindowInsetLeft
        h.end += if (isRtl) systemWindowInsetLeft else systemWindowInsetRight
        view.setPaddingRelative(h.start, h.top, h.end, h.bottom)
        return compat
    }

    /**
     * Reports nanoseconds elapsed since TimeOrigin.startNanos rather than raw System.nanoTime.
     */
    override fun now() = ClockReading(System.nanoTime() - TimeOrigin.startNanos)

    suspend fun buildDeviceInfo(context: Context): DeviceSignals {
        // The id comes first, via resolveDeviceId's three fallbacks; the remaining signals are
        // read independently, and each falls back to a default instead of throwing.
        val deviceId = resolveDeviceId(context)
        val osVersion = Build.VERSION.RELEASE ?: ""
        val appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        val widthPixels = context.resources.displayMetrics.widthPixels
        val heightPixels = context.resources.displayMetrics.heightPixels
        val country = Locale.getDefault().country
        val language = Locale.getDefault().language

        var networkType = ""
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission, or with no manager or no
        // active network capabilities, networkType stays empty.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0) {
            try {
                val manager = context.getSystemService("connectivity") as? ConnectivityManager
                if (manager != null) {
                    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                    if (capabilities != null) {
                        // Checks run in order, so a network with both Wi-Fi and cellular
                        // transports reports WIFI.
                        networkType = when {
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                            else -> "OTHER"
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        val timeZoneId = TimeZone.getDefault().id

        val fingerprint = Build.FINGERPRINT
        // Any single match marks the device as an emulator; the checks are heuristics based on
        // build strings.
        val isEmulator = fingerprint.startsWith("generic") ||
            fingerprint.lowercase(Locale.ROOT).contains("vbox") ||
            Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86") ||
            Build.MANUFACTURER.contains("Genymotion") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
            "google_sdk" == Build.PRODUCT

        val suPaths = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su",
        )
        // True if at least one listed path exists; nothing is executed.
        val isRooted = suPaths.any { File(it).exists() }

        // Battery percentage, or -1 when it is unavailable or out of range.
        val batteryLevel = try {
            val manager = context.getSystemService("batterymanager") as? BatteryManager
            if (manager != null) {
                val level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                // Readings outside 0..100 are mapped to -1 so callers see one sentinel for both
                // missing and bad values.
                if (level in 0..100) level else -1
            } else {
                -1
            }
        } catch (e: Exception) {
            -1
        }

        val isCharging = try {
            val manager = context.getSystemService("batterymanager") as? BatteryManager
            val status = manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
            // A full battery counts as charging; a null manager makes status null, so the result
            // is false.
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        } catch (e: Exception) {
            false
        }

        // Whole seconds since boot, truncated: 90,500 ms gives 90.
        val uptimeSeconds = (SystemClock.elapsedRealtime() / 1000L).toInt()
        return DeviceSignals(
            deviceId, osVersion, appVersion, widthPixels, heightPixels, country, language, networkType,
            timeZoneId, isEmulator, isRooted, batteryLevel, isCharging, uptimeSeconds,
        )
    }

    /**
     * Order of preference is the IdProvider id, then a non-blank android_id, then a hash of build
     * fields; only the last always yields a value.
     */
    suspend fun resolveDeviceId(context: Context): String {
        val providedId = IdProvider.fetch(context).id
        if (providedId != null) return providedId

        var androidId = ""
        try {
            val string = Settings.Secure.getString(context.contentResolver, "android_id")
            if (string != null) androidId = string
        } catch (e: Exception) {
        }
        // A blank or unreadable android_id falls through to the hash.
        if (!androidId.isBlank()) return androidId

        // Fall back to a hash of the build properties.
        val buildInfo = listOf(
            Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.DEVICE, Build.PRODUCT,
            Build.BOARD, Build.HARDWARE, Build.VERSION.SDK_INT, Build.VERSION.RELEASE,
        ).joinToString("|")
        val digest = MessageDigest.getInstance("SHA-256").digest(buildInfo.toByteArray())
        // Each of the 32 digest bytes becomes two lowercase hex digits, so the fallback id is 64
        // characters and stays the same for identical build fields.
        return digest.joinToString("") { "%02x".format(it) }
    }

    override fun construct(): Any =
        when (kind.toInt()) {
            20 -> ConcurrentSkipListMap<Any?, Any?>()
            21 -> ConcurrentHashMap<Any?, Any?>()
            22 -> TreeMap<Any?, Any?>()
            23 -> LinkedHashMap<Any?, Any?>()
            24 -> OrderedTreeMap()
            25 -> TreeSet<Any?>()
            26 -> LinkedHashSet<Any?>()
            27 -> ArrayDeque<Any?>()
            else -> ArrayList<Any?>()
        }

    /**
     * Only tag 11 has a custom description; the others use the default Object form.
     */
    override fun toString(): String =
        if (kind.toInt() == 11) "TimeSource(System.nanoTime())" else super.toString()

    companion object {
        val KIND_0 = SourceKind(0)
        val KIND_1 = SourceKind(1)
        val KIND_2 = SourceKind(2)
        val KIND_3 = SourceKind(3)
        val KIND_4 = SourceKind(4)
        val KIND_5 = SourceKind(5)
        val KIND_6 = SourceKind(6)
        val KIND_7 = SourceKind(7)
        val KIND_8 = SourceKind(8)
        val KIND_9 = SourceKind(9)
        val KIND_10 = SourceKind(10)
        val KIND_11 = SourceKind(11)
        val KIND_12 = SourceKind(12)
        val KIND_13 = SourceKind(13)

        // Accepts both the standard and URL-safe alphabets, since '+' and '-' both map to 62 and
        // '/' and '_' both map to 63; returns null on any other character, including '=' inside
        // the text.
        fun decodeBase64(s: String): ByteData? {
            // Ignore padding.
            var limit = s.length
            // Trims trailing '=' and whitespace only; whitespace in the middle is skipped later
            // but still counts toward limit.
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                } else {
                    limit--
                }
            }

            // If the input includes whitespace, this output array will be longer than necessary.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            var word = 0
            for (pos in 0 until limit) {
                val c = s[pos]

                val bits: Int
                when (c) {
                    in 'A'..'Z' -> bits = c - 'A'
                    in 'a'..'z' -> bits = c - 'a' + 26
                    in '0'..'9' -> bits = c - '0' + 52
                    '+', '-' -> bits = 62
                    '/', '_' -> bits = 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }

                // Append this char's 6 bits to the word.
                word = word shl 6 or bits

                inCount++
                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // The remainder is the number of characters in an unfinished last group.
            when (inCount % 4) {
                1 ->
                    // We read 1 char followed by "===". But 6 bits is a truncated byte!
                    return null

                2 -> {
                    // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }

                3 -> {
                    // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }

            // If we sized our out byte array perfectly, we're done.
            if (outCount == out.size) return ByteData(out)

            // Copy the decoded bytes to a new, right-sized array.
            val prefix = Arrays.copyOf(out, outCount)
            return ByteData(prefix)
        }

        fun decodeHex(s: String): ByteData? {
            // An odd length cannot form whole bytes, so it is reported through Failures and
            // rejected.
            if (s.length % 2 != 0) {
                Failures.report("Unexpected hex string: $s")
                return null
            }
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                // Each pair of characters forms one byte, with the first digit shifted into the
                // high four bits.
                val d1 = ByteUtils.hexDigitToInt(s[i * 2]) shl 4
                val d2 = ByteUtils.hexDigitToInt(s[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteData(result)
        }

        // Kotlin's toByteArray defaults to UTF-8; the source string is also stored in utf8 on the
        // result.
        fun encodeUtf8(c: String): ByteData {
            val byteData = ByteData(c.toByteArray())
            byteData.utf8 = c
            return byteData
        }

        fun of(data: ByteArray): ByteData {
            Bounds.checkOffsetAndCount(data.size.toLong(), 0L, data.size.toLong())
            // copyOfRange makes a fresh array, so later writes to data do not change the returned
            // ByteData.
            return ByteData(data.copyOfRange(0, data.size))
        }
    }
}
