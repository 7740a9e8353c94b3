package com.fendato.presentation.daily

/**
 * Default `contentType` for the daily-week `LazyRow.items(...)` call: always `null`.
 */
internal object DailyWeekNoContentType : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item shares the null content type.
     */
    override operator fun invoke(it: Any?): Nothing? = null
}
