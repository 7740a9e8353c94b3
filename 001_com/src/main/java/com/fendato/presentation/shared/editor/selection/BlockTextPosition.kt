/*
 * Pairs a block id with a text offset inside that block.
 */
package com.fendato.presentation.shared.editor.selection

data class BlockTextPosition(val blockId: String, val offset: Int)
