/*
 * Marks an email address in text by its start and end offsets.
 */
package com.fendato.presentation.shared.editor.links

import androidx.compose.runtime.Immutable

@Immutable
data class EmailLink(
  val start: Int,
  val end: Int,
  val email: String
)
