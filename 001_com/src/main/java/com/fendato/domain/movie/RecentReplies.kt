package com.fendato.domain.movie

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Small in-memory stash of recent replies, keyed by request.
 * Only non-null replies are kept; a null reply or an error is never stored.
 * Reuse can be skipped per call, and the number of entries is capped.
 *
 * @param T the reply shape of the service being protected
 */
internal class RecentReplies<T> {
    private class Entry<T>(val value: T, val savedAtMillis: Long)

    private val mutex = Mutex()
    private val entries = LinkedHashMap<String, Entry<T>>()

    /**
     * Return a saved reply only while it is fresh.
     * A stale entry is dropped; a fresh one is moved to the newest end.
     */
    private suspend fun find(key: String, now: Long): T? = mutex.withLock {
        val entry = entries.remove(key) ?: return@withLock null

        /**
         * An entry exactly one hour (3,600,000 ms) old already counts as stale.
         */
        if (now - entry.savedAtMillis >= FreshnessMillis) return@withLock null

        entries[key] = entry
        entry.value
    }

    private suspend fun keep(key: String, value: T, now: Long) = mutex.withLock {
        // Remove first: re-putting an existing key keeps its old insertion place, so a refreshed
        // entry would be evicted as old.
        entries.remove(key)
        entries[key] = Entry(value, now)
        // Evict the oldest entries once over the cap.
        while (entries.size > MaxEntries) {
            entries.remove(entries.keys.first())
        }
    }

    /**
     * Reuse a fresh saved reply when allowed; otherwise run [request] and keep a non-null answer.
     */
    suspend fun findOrRequest(
        key: String,
        mayReuseRecentCopy: Boolean = true,
        request: suspend () -> T?
    ): T? {
        if (mayReuseRecentCopy) find(key, System.currentTimeMillis())?.let { return it }

        // The request runs outside the lock, so concurrent calls for one key may each request; the
        // last one kept wins.
        return request()?.also { keep(key, it, System.currentTimeMillis()) }
    }

    private companion object {
        const val MaxEntries = 20
        const val FreshnessMillis = 60 * 60 * 1000L
    }
}
