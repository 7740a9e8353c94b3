/*
 * Renders the desktop templates menu for one tree row as a composable lambda taking isExpanded and
 * onDismiss. Each run reads the template list and search query from the two State holders, caches
 * five callbacks built from homeViewModel, row, openNote and the template handlers, and passes
 * them with the data to TemplatesDesktopMenu. The remember blocks must keep their order, because
 * each rememberedValue call reads the next slot in sequence. When the change bits allow it, the
 * body is skipped and the earlier output stays.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.TemplatesDesktopMenu

/**
 * The two State holders are read inside invoke, not at construction, so each run sees their
 * current values.
 */
internal class TemplatesMenuContent(
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
    private val openNote: (String) -> Unit,
    private val handleEditTemplate: (String) -> Unit,
    private val handleCreateNewTemplate: () -> Unit,
    private val templatesState: State<List<NoteMetadataEntity>>,
    private val templateSearchQueryState: State<String>,
) : Function4<Boolean, () -> Unit, Composer, Int, Unit> {
override fun invoke(
    isExpanded: Boolean,
    onDismiss: () -> Unit,
    `$composer`: Composer,
    `$changed`: Int,
) {
  sourceInformation(`$composer`, "CN(isExpanded,onDismiss)1874@99778L47,1876@99987L324,1880@100386L45,1881@100508L42,1882@100630L42,1870@99429L1297:DesktopMainScreen.kt#911szi")
  // When the caller left the isExpanded bits (6) at zero, the composer is asked and 4 (changed) or
  // 2 (same) is added; for example, a changed value turns 0 into 4.
  var `$dirty` = `$changed`
  if ((`$changed` and 6) == 0) `$dirty` = `$dirty` or
      (if (`$composer`.changed(isExpanded)) 4 else 2)
  // The onDismiss bits (48) work the same way through changedInstance, adding 32 when it changed
  // or 16 when it is the same.
  if ((`$changed` and 48) == 0) `$dirty` = `$dirty` or
      (if (`$composer`.changedInstance(onDismiss)) 32 else 16)
  // The body runs unless $dirty masked by 147 equals 146; the low bit ($dirty and 1) is passed as
  // well, so the composer can still force a run.
  if (`$composer`.shouldExecute((`$dirty` and 147) != 146, `$dirty` and 1)) {
    if (isTraceInProgress()) traceEventStart(1157055031, `$dirty`, -1, "com.fendato.presentation.desktop.DesktopMainScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DesktopMainScreen.kt:1870)")
    // Reading both states here ties this group to them, so a new template list or query reruns it.
    val templates = templatesState.value
    val templateSearchQuery = templateSearchQueryState.value

    // Each callback is cached in the composition and rebuilt only when its inputs change;
    // (`$dirty` and 0x70) == 32 means onDismiss changed.
    sourceInformationMarkerStart(`$composer`, -466631130, "CC(remember):DesktopMainScreen.kt#9igjgp")
    // This callback depends only on homeViewModel, so a new view model instance is the only
    // trigger for rebuilding it.
    val searchQueryChangeInvalid = `$composer`.changedInstance(homeViewModel)
    val rememberedSearchQueryChange = `$composer`.rememberedValue()
    // Composer.Empty marks a slot that was never written, so the first run always builds and
    // stores the callback.
    val onTemplateSearchQueryChange = (if (!searchQueryChangeInvalid && rememberedSearchQueryChange !== Composer.Empty) {
      rememberedSearchQueryChange
    } else {
      TemplateMenuLambda1(homeViewModel).also { `$composer`.updateRememberedValue(it) }
    }) as TemplateMenuLambda1
    sourceInformationMarkerEnd(`$composer`)

    sourceInformationMarkerStart(`$composer`, -466624165, "CC(remember):DesktopMainScreen.kt#9igjgp")
    // openNote is checked with changed, which compares by equality, while homeViewModel and row
    // use changedInstance, which compares identity.
    val useTemplateInvalid = ((`$dirty` and 0x70) == 32) or `$composer`.changedInstance(homeViewModel) or
        `$composer`.changedInstance(row) or `$composer`.changed(openNote)
    val rememberedUseTemplate = `$composer`.rememberedValue()
    val onUseTemplate = (if (!useTemplateInvalid && rememberedUseTemplate !== Composer.Empty) {
      rememberedUseTemplate
    } else {
      TemplateMenuLambda2(onDismiss, homeViewModel, row, openNote).also { `$composer`.updateRememberedValue(it) }
    }) as TemplateMenuLambda2
    sourceInformationMarkerEnd(`$composer`)

    sourceInformationMarkerStart(`$composer`, -466611676, "CC(remember):DesktopMainScreen.kt#9igjgp")
    // The change to onDismiss comes from the 0x70 bits already in $dirty rather than from asking
    // the composer again.
    val editTemplateInvalid = ((`$dirty` and 0x70) == 32) or `$composer`.changed(handleEditTemplate)
    val rememberedEditTemplate = `$composer`.rememberedValue()
    val onEditTemplate = (if (!editTemplateInvalid && rememberedEditTemplate !== Composer.Empty) {
      rememberedEditTemplate
    } else {
      TemplateMenuLambda3(onDismiss, handleEditTemplate).also { `$composer`.updateRememberedValue(it) }
    }) as TemplateMenuLambda3
    sourceInformationMarkerEnd(`$composer`)

    sourceInformationMarkerStart(`$composer`, -466607775, "CC(remember):DesktopMainScreen.kt#9igjgp")
    // This callback has the same single input as the search-query callback, so the two are rebuilt
    // together.
    val deleteTemplateInvalid = `$composer`.changedInstance(homeViewModel)
    val rememberedDeleteTemplate = `$composer`.rememberedValue()
    val onDeleteTemplate = (if (!deleteTemplateInvalid && rememberedDeleteTemplate !== Composer.Empty) {
      rememberedDeleteTemplate
    } else {
      TemplateMenuLambda4(homeViewModel).also { `$composer`.updateRememberedValue(it) }
    }) as TemplateMenuLambda4
    sourceInformationMarkerEnd(`$composer`)

    sourceInformationMarkerStart(`$composer`, -466603871, "CC(remember):DesktopMainScreen.kt#9igjgp")
    val createNewTemplateInvalid = ((`$dirty` and 0x70) == 32) or `$composer`.changed(handleCreateNewTemplate)
    val rememberedCreateNewTemplate = `$composer`.rememberedValue()
    val onCreateNewTemplate = (if (!createNewTemplateInvalid && rememberedCreateNewTemplate !== Composer.Empty) {
      rememberedCreateNewTemplate
    } else {
      TemplateMenuLambda5(onDismiss, handleCreateNewTemplate).also { `$composer`.updateRememberedValue(it) }
    }) as TemplateMenuLambda5
    sourceInformationMarkerEnd(`$composer`)

    // The last argument moves the onDismiss bits up with shl 9 and mask 57344 and keeps the
    // isExpanded bits (14); for example, $dirty 0x24 gives 16384 or 4, which is 16388.
    TemplatesDesktopMenu(
      isExpanded,
      templates,
      templateSearchQuery,
      onTemplateSearchQueryChange,
      onDismiss,
      onUseTemplate,
      onEditTemplate,
      onDeleteTemplate,
      onCreateNewTemplate,
      `$composer`,
      `$dirty` shl 9 and 57344 or (`$dirty` and 14),
    )
    if (isTraceInProgress()) traceEventEnd()
  } else {
    // Skipping leaves the earlier menu output and the remembered callbacks in place.
    `$composer`.skipToGroupEnd()
  }
}
}
