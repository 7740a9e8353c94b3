package com.fendato.presentation.daily

/**
 * The return type is inferred, so it follows getLinkableDatabases's declared type.
 */
internal suspend fun loadLinkableDatabases(actions: DailyEditorPaneActions) = actions.getLinkableDatabases()
