/*
 * Bundles an open ZipFile with a list of ZipEntry values, visible only within this file.
 */
package com.fendato.domain.importer

import java.util.zip.ZipEntry
import java.util.zip.ZipFile

private class OpenedZipFile(
	val zipFile: ZipFile,
	val entries: List<ZipEntry>,
)
