package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.entity.NoteBlockEntity

/**
 * Orders note blocks by their display order.
 */
private class NoteBlockDisplayOrderComparator : Comparator<NoteBlockEntity> {
  /**
   * Sorts ascending by displayOrder; blocks with equal orders compare as 0, so a stable sort keeps
   * their input order.
   */
  override fun compare(a: NoteBlockEntity, b: NoteBlockEntity) =
    compareValues(a.displayOrder, b.displayOrder)
}
