package com.fendato.presentation.home

/**
 * Forwards a tree drop onto a target to `handleTreeDrop(row.key, targetKey, dropPosition)`.
 */
internal class HomeGridTreeDrop(
  private val handleTreeDrop: (String, String?, DropInsertPosition) -> Unit,
  private val row: HomeItem,
) : (String?, DropInsertPosition) -> Unit {
  override fun invoke(targetKey: String?, dropPosition: DropInsertPosition) {
    // The dragged row's key always goes first, and a null targetKey is passed through unchanged.
    handleTreeDrop(row.key, targetKey, dropPosition)
  }
}
