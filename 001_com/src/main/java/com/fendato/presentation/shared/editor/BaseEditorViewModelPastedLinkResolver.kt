package com.fendato.presentation.shared.editor

import com.fendato.domain.importer.ImportLinkResolver

/**
 * The [ImportLinkResolver] used for pasted markdown. It resolves neither note
 * links nor attachment links: both lookups always return null.
 */
internal class BaseEditorViewModelPastedLinkResolver : ImportLinkResolver {
        /**
         * Every target gives null, so no pasted link ever maps to a note id or attachment path.
         */
        override fun noteIdFor(linkTarget: String): String? = null

        override fun attachmentPathFor(linkTarget: String): String? = null
    }
