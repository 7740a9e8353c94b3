package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_add_filter
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.stringResource

private val filterPlusIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.plus) }
/**
 * The label is read inside the composable at each call. The icon is one file-level instance reused
 * each time.
 */
private val addFilterOptionLambda: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
  val s = stringResource(Res.string.database_add_filter)
  DatabaseMenuOption(title = s, onClick = openLayer, icon = filterPlusIconLambda)
}
