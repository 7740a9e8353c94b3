package com.fendato.domain.movie

/**
 * Sorts credit pairs by vote count, highest first, because b is compared before a; second elements
 * are ignored.
 */
class TmdbReplyReaderRolesComparator : Comparator<Pair<TmdbPersonCredit, *>> {
    override fun compare(
        a: Pair<TmdbPersonCredit, *>,
        b: Pair<TmdbPersonCredit, *>,
    ): Int = compareValues(b.first.voteCount, a.first.voteCount)
}
