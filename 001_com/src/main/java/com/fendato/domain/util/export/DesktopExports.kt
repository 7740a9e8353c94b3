/*
 * Desktop export handlers that ask for a destination in an AWT save dialog and then write Markdown
 * (plain or zipped), a trimmed backup zip, or a PDF. Each handler returns quietly when the dialog
 * is cancelled. Each catches failures, prints them and reports the message through a dialog queued
 * on the Swing event thread. The PDF path builds the file by hand with writeTextPdf. It collects
 * object texts in number order, then records each object's byte offset for the cross-reference
 * table.
 */
package com.fendato.domain.util.export

import androidx.room.useWriterConnection
import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.backup.manual.keepOnlySpacesForExport
import com.fendato.domain.backup.manual.writeBackupZip
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.editableTextOrNull
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.io.OutputStream
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/** Asks where to save, suggesting [suggestedName]; null when the user cancelled. */
private fun chooseSaveFile(window: Frame, suggestedName: String): File? {
    // The null title is cast so the String-taking constructor is chosen; a save dialog is modal,
    // so setting it visible blocks until the user closes it.
    val dialog = FileDialog(window, null as String?, FileDialog.SAVE)
    dialog.file = suggestedName
    dialog.isVisible = true
    // A cancelled dialog leaves files empty, which gives null.
    return dialog.files.firstOrNull()
}

private fun showExportMessage(window: Frame, message: String) {
    // Queued on the event dispatch thread, whichever thread the handler was called on.
    SwingUtilities.invokeLater { JOptionPane.showMessageDialog(window, message) }
}

/** Saves a note's Markdown where the user picks: a `.md` file, or a zip when it carries media. */
fun handleExportMarkdown(window: Frame, export: MarkdownExport) {
    val destination = chooseSaveFile(window, export.fileName) ?: return
    try {
        if (!export.isZip) {
            destination.writeText(export.markdown)
            return
        }
        // The count returned by the zip writer is handed to the notice below; use closes the file
        // first.
        val missingCount = destination.outputStream().use { output ->
            MarkdownZipWriter.write(export, output) { storedName -> File(DesktopAppStorage.mediaDirectory, storedName) }
        }
        // A null notice means nothing to report, so no dialog is shown.
        runBlocking { MarkdownZipWriter.missingAttachmentsNotice(missingCount) }?.let { showExportMessage(window, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        showExportMessage(window, e.message.toString())
    }
}

/**
 * Saves a manual backup of the spaces and parts in [choice]: a copy of the database trimmed to
 * them, the credential keys and the media they use, as one zip.
 */
fun handleExportBackup(window: Frame, choice: BackupContentChoice) {
    val destination = chooseSaveFile(window, "Fendato backup.zip") ?: return
    // Only the unique name is kept; the empty file is removed so VACUUM INTO creates the copy
    // itself.
    val databaseCopy = File.createTempFile("fendato-backup", ".db").apply { delete() }
    try {
        runBlocking {
            val koin = GlobalContext.get()
            // VACUUM INTO writes a compact, consistent copy of the live database to the temp path,
            // leaving the live file untouched.
            koin.get<AppDatabase>().useWriterConnection { connection ->
                connection.usePrepared("VACUUM INTO ?") { statement ->
                    statement.bindText(1, databaseCopy.absolutePath)
                    statement.step()
                }
            }
            // The copy is opened as its own database, so trimming it to the chosen spaces never
            // touches live data.
            val copy = getRoomDatabase(getDatabaseBuilder(databaseCopy.absolutePath))
            val mediaFileNames = try {
                // The result names the media files the trimmed copy still uses; only those go into
                // the zip.
                copy.keepOnlySpacesForExport(choice.spaceIds, choice.includesDailyNotes, choice.includesCalendar)
            } finally {
                // Closed before zipping, and even when trimming throws, so the copy's files are
                // released.
                copy.close()
            }
            val credentialKeys = koin.get<CredentialVault>().allReadableKeys()
            destination.outputStream().use { output ->
                writeBackupZip(output, databaseCopy, DesktopAppStorage.mediaDirectory, mediaFileNames, credentialKeys)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        showExportMessage(window, e.message.toString())
    } finally {
        // The copy and its SQLite WAL and shared-memory side files are removed whether or not the
        // export succeeded.
        databaseCopy.delete()
        File(databaseCopy.path + "-wal").delete()
        File(databaseCopy.path + "-shm").delete()
    }
}

/** Saves the note as a PDF of its title and the text of its blocks. */
fun handleExportPdf(window: Frame, fileName: String, title: String, blocks: List<NoteBlock>) {
    // ".pdf" is added unless present: "Meeting" is suggested as "Meeting.pdf".
    val destination = chooseSaveFile(window, if (fileName.endsWith(".pdf")) fileName else "$fileName.pdf") ?: return
    try {
        // A note link is written as its text.
        val lines = blocks.mapNotNull { it.editableTextOrNull()?.replace(NoteMarkdownWriter.noteLink, "$1") }.flatMap { it.split('\n') }
        destination.outputStream().use { writeTextPdf(it, title, lines) }
    } catch (e: Exception) {
        e.printStackTrace()
        showExportMessage(window, e.message.toString())
    }
}

/**
 * Sizes are PDF points; 595 by 842 is A4, 56 is the margin.
 */
private const val PDF_PAGE_WIDTH = 595
private const val PDF_PAGE_HEIGHT = 842
private const val PDF_MARGIN = 56
private const val PDF_BODY_SIZE = 11
private const val PDF_TITLE_SIZE = 20
private const val PDF_LINE_HEIGHT = 15
private const val PDF_CHARACTERS_PER_LINE = 90

/** Escapes a line for a PDF string; characters outside Latin-1 become '?'. */
private fun pdfString(text: String): String = buildString {
    // Parentheses and backslash delimit PDF literal strings, so they are escaped; codes 32..255
    // match the one-byte WinAnsi font and ISO-8859-1 output, and control characters such as tabs
    // become '?'.
    text.forEach { character ->
        when {
            character == '(' || character == ')' || character == '\\' -> append('\\').append(character)
            character.code in 32..255 -> append(character)
            else -> append('?')
        }
    }
}

/**
 * Writes a plain PDF (A4, Helvetica) with [title] on top and [lines] wrapped below, page after
 * page.
 */
internal fun writeTextPdf(output: OutputStream, title: String, lines: List<String>) {
    // "".chunked gives no pieces, so an empty line is kept explicitly as a blank line; longer
    // lines are cut every 90 characters, mid-word if need be.
    val wrapped = lines.flatMap { line ->
        if (line.isEmpty()) listOf("") else line.chunked(PDF_CHARACTERS_PER_LINE)
    }
    // (842 - 112 - 30) / 15 = 46 lines; every page reserves the title's space, even pages without
    // a title.
    val linesPerPage = (PDF_PAGE_HEIGHT - 2 * PDF_MARGIN - 2 * PDF_LINE_HEIGHT) / PDF_LINE_HEIGHT
    // With no lines, one page is still written, holding only the title.
    val pages = wrapped.chunked(linesPerPage).ifEmpty { listOf(emptyList()) }
    val objects = mutableListOf<String>()
    // 1: catalog, 2: page tree, 3: font; then a page and its content stream for each page.
    val pageObjectNumbers = pages.indices.map { 4 + it * 2 }
    objects += "<< /Type /Catalog /Pages 2 0 R >>"
    objects += "<< /Type /Pages /Kids [${pageObjectNumbers.joinToString(" ") { "$it 0 R" }}] /Count ${pages.size} >>"
    objects += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
    pages.forEachIndexed { pageIndex, pageLines ->
        val content = buildString {
            var y = PDF_PAGE_HEIGHT - PDF_MARGIN
            if (pageIndex == 0) {
                append("BT /F1 $PDF_TITLE_SIZE Tf $PDF_MARGIN $y Td (${pdfString(title)}) Tj ET\n")
                y -= 2 * PDF_LINE_HEIGHT
            }
            pageLines.forEach { line ->
                append("BT /F1 $PDF_BODY_SIZE Tf $PDF_MARGIN $y Td (${pdfString(line)}) Tj ET\n")
                y -= PDF_LINE_HEIGHT
            }
        }
        objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $PDF_PAGE_WIDTH $PDF_PAGE_HEIGHT] " +
            "/Resources << /Font << /F1 3 0 R >> >> /Contents ${pageObjectNumbers[pageIndex] + 1} 0 R >>"
        // Length counts ISO-8859-1 bytes, the same encoding used for the final write, so it
        // matches the stream's real size.
        objects += "<< /Length ${content.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n${content}endstream"
    }
    val body = StringBuilder("%PDF-1.4\n")
    // Each offset is taken before its object is appended, and objects are numbered index + 1, so
    // list order must match the numbers referenced above.
    val offsets = objects.mapIndexed { index, text ->
        val offset = body.toString().toByteArray(Charsets.ISO_8859_1).size
        body.append("${index + 1} 0 obj\n$text\nendobj\n")
        offset
    }
    val xrefOffset = body.toString().toByteArray(Charsets.ISO_8859_1).size
    // Entry 0 is the head of the free list with generation 65535.
    body.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    // Each entry is exactly 20 bytes: a 10-digit offset, a 5-digit generation, "n", a space and a
    // newline.
    offsets.forEach { body.append(String.format("%010d 00000 n \n", it)) }
    body.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xrefOffset\n%%EOF\n")
    // ISO-8859-1 writes one byte per character, so the offsets counted above match the file.
    output.write(body.toString().toByteArray(Charsets.ISO_8859_1))
}
