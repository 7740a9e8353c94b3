/*
 * Suspending helper that delegates to EditorActions.getLinkableDatabases and takes its return type
 * from that call.
 */
package com.fendato.presentation.daily

import com.fendato.presentation.shared.editor.EditorActions

internal suspend fun loadLinkableDatabases(actions: EditorActions) = actions.getLinkableDatabases()
