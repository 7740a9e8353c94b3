/*
 * Adapts an ImportFile into a no-argument factory that opens its okio Source.
 */
package com.fendato.domain.importer

import okio.Source

private class ImportFileOpenSource(private val receiver: ImportFile) : () -> Source {
    override fun invoke(): Source {
        return receiver.openSource()
    }
}
