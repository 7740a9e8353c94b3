package com.fendato.domain.movie

/**
 * Sorts providers by display priority ascending, so smaller priority values come first.
 */
class TmdbReplyReaderProviderLogosComparator : Comparator<TmdbProvider> {
    override fun compare(a: TmdbProvider, b: TmdbProvider): Int =
        compareValues(a.displayPriority, b.displayPriority)
}
