package com.fendato.domain.importer

/**
 * Files picked for import together with the names that were skipped.
 * [close] releases the resources held for them.
 */
class PickedImportFiles(
    val pickedNames: List<String>,
    val files: List<ImportFile>,
    val skippedNames: List<String>,
    private val releaseResources: () -> Unit,
) : AutoCloseable {
    /**
     * Each call runs releaseResources again; nothing here prevents a repeated release.
     */
    override fun close() = releaseResources()
}
