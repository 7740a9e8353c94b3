package com.fendato.domain.movie

/**
 * Orders cast members by their order field ascending, so lower values come first.
 */
class TmdbReplyReaderCastFromComparator : Comparator<TmdbCastMember> {
    override fun compare(a: TmdbCastMember, b: TmdbCastMember): Int = compareValues(a.order, b.order)
}
