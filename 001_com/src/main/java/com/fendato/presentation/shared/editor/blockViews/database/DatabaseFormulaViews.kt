package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_edit_formula
import fendato.shared.generated.resources.sigma
import org.jetbrains.compose.resources.stringResource

/**
 * One file-level instance, so the formula option's icon argument stays identical across
 * recompositions.
 */
private val sigmaIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.sigma) }
private val editFormulaOptionLambda: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
  val s = stringResource(Res.string.database_edit_formula)
  DatabaseMenuOption(title = s, onClick = openLayer, icon = sigmaIconLambda)
}
