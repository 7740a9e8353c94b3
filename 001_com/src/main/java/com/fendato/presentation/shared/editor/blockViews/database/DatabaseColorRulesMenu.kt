package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_add_rule
import fendato.shared.generated.resources.palette
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.stringResource

private val paletteIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.palette) }
/**
 * Kept at file level so every add-rule option gets this same lambda instance, and Compose sees an
 * unchanged icon parameter.
 */
private val plusIconLambda: @Composable () -> Unit = { DatabaseOptionIcon(Res.drawable.plus) }
private val addRuleOptionLambda: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
  val s = stringResource(Res.string.database_add_rule)
  DatabaseMenuOption(title = s, onClick = openLayer, icon = plusIconLambda)
}
