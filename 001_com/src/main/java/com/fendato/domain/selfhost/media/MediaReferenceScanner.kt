/*
 * Gathers file names of media referenced by non-deleted note blocks. Image, document and voice
 * blocks give their local path when it is not null, movie blocks give each path from
 * mediaFilePaths, and other blocks give nothing. The set merges duplicate names.
 */
package com.fendato.domain.selfhost.media

import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.VoiceBlock
import com.fendato.domain.model.mediaFilePaths

object MediaReferenceScanner {
    fun extractMediaFileNames(blocks: List<NoteBlock>): Set<String> {
        val fileNames = mutableSetOf<String>()
        for (block in blocks) {
            if (block.isDeleted) continue
            when (block) {
                is ImageBlock -> {
                    // Keeps only the text after the last "/", so "a/b/c.jpg" gives "c.jpg", and a
                    // path without "/" stays whole.
                    block.localFilePath?.let { fileNames.add(it.substringAfterLast("/")) }
                }
                is DocumentBlock -> {
                    block.localFilePath?.let { fileNames.add(it.substringAfterLast("/")) }
                }
                is VoiceBlock -> {
                    block.localFilePath?.let { fileNames.add(it.substringAfterLast("/")) }
                }
                is MovieBlock -> {
                    block.mediaFilePaths().forEach { fileNames.add(it.substringAfterLast("/")) }
                }
                else -> {}
            }
        }
        return fileNames
    }
}
