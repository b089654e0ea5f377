package ir.tapsell.plus

import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object AdConfigLoader {

    /**
     * Volatile so the unlocked first check sees a config written under the lock on another thread.
     */
    @Volatile
    private var cachedConfig: AdvertisingIdInfo? = null

    private val initMutex = Mutex()

    // Default config without an advertising ID
    val DEFAULT_CONFIG = AdvertisingIdInfo(
        advertisingId = null,
        isLimitAdTrackingEnabled = false
    )

    /**
     * Loads and caches the advertising ID config.
     * Returns cached config if available, otherwise fetches fresh.
     */
    suspend fun loadConfig(context: Context): AdvertisingIdInfo {
        // Return cached if available
        cachedConfig?.let { return it }

        // Use mutex to prevent concurrent initialization
        return initMutex.withLock {
            // Double-check after acquiring lock
            cachedConfig?.let { return it }

            // The fetcher gets the application context rather than whatever context was passed in.
            val applicationContext = context.applicationContext
            val config = withContext(DefaultDispatcher.a) {
                val fetcher = AdvertisingIdFetcher.create(applicationContext)
                fetcher.getAdvertisingId()
            }

            // Only cache if we got an ID
            if (config.advertisingId != null) {
                // A result without an ID is returned but not kept, so every later call fetches
                // again.
                cachedConfig = config
            }

            return config
        }
    }
}
