package com.fendato.domain.people

/**
 * For ordering Contacts with the most-fleshed-out first.
 */
internal class ContactsByDescendingDetailCount: Comparator<ContactToImport> {

    /**
     * Arguments are swapped so larger detail counts sort first; a null contact throws.
     */
    override fun compare(a: ContactToImport?, b: ContactToImport?) =
        compareValues(
            b!!.details.size,
            a!!.details.size
        )
}
