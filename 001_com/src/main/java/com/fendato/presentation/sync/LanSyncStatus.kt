/*
 * Turns each sync state into the text shown to the user, using Compose Multiplatform string and
 * plural resources. The sealed interface below lists every state, and the extension `text()` maps
 * each one to a resource. Most states are singletons with fixed text. Three states carry data that
 * is put into their message.
 */
package com.fendato.presentation.sync

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.lan_sync_status_already_in_progress
import fendato.shared.generated.resources.lan_sync_status_auto_syncing
import fendato.shared.generated.resources.lan_sync_status_desktop_offline
import fendato.shared.generated.resources.lan_sync_status_failed
import fendato.shared.generated.resources.lan_sync_status_fetching_from_desktop
import fendato.shared.generated.resources.lan_sync_status_idle
import fendato.shared.generated.resources.lan_sync_status_not_paired
import fendato.shared.generated.resources.lan_sync_status_partial
import fendato.shared.generated.resources.lan_sync_status_success
import fendato.shared.generated.resources.lan_sync_status_sync_error
import fendato.shared.generated.resources.lan_sync_status_synced_successfully
import fendato.shared.generated.resources.lan_sync_status_synced_with_unsaved_items
import fendato.shared.generated.resources.lan_sync_status_syncing
import fendato.shared.generated.resources.lan_sync_status_update_both_devices
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Both `stringResource` and `pluralStringResource` are composable, so `text()` can only be called
 * during composition.
 */
@Composable
fun LanSyncStatus.text(): String = when (this) {
    LanSyncStatus.Idle -> stringResource(Res.string.lan_sync_status_idle)
    LanSyncStatus.NotPaired -> stringResource(Res.string.lan_sync_status_not_paired)
    LanSyncStatus.AlreadyInProgress -> stringResource(Res.string.lan_sync_status_already_in_progress)
    LanSyncStatus.Syncing -> stringResource(Res.string.lan_sync_status_syncing)
    LanSyncStatus.AutoSyncing -> stringResource(Res.string.lan_sync_status_auto_syncing)
    LanSyncStatus.FetchingFromDesktop -> stringResource(Res.string.lan_sync_status_fetching_from_desktop)
    LanSyncStatus.Success -> stringResource(Res.string.lan_sync_status_success)
    LanSyncStatus.SyncedSuccessfully -> stringResource(Res.string.lan_sync_status_synced_successfully)
    is LanSyncStatus.SyncedWithUnsavedItems -> pluralStringResource(
        Res.plurals.lan_sync_status_synced_with_unsaved_items,
        unsavedItemCount,
        unsavedItemCount
    )
    LanSyncStatus.PartialSync -> stringResource(Res.string.lan_sync_status_partial)
    LanSyncStatus.UpdateBothDevices -> stringResource(Res.string.lan_sync_status_update_both_devices)
    LanSyncStatus.DesktopOffline -> stringResource(Res.string.lan_sync_status_desktop_offline)
    is LanSyncStatus.Failed -> stringResource(Res.string.lan_sync_status_failed, errorMessage.orEmpty())
    is LanSyncStatus.SyncError -> stringResource(Res.string.lan_sync_status_sync_error, errorName)
}

/** Where a LAN sync with the paired device stands, as shown to the user. */
sealed interface LanSyncStatus {
    data object Idle : LanSyncStatus
    data object NotPaired : LanSyncStatus
    data object AlreadyInProgress : LanSyncStatus
    data object Syncing : LanSyncStatus
    data object AutoSyncing : LanSyncStatus
    data object FetchingFromDesktop : LanSyncStatus
    data object Success : LanSyncStatus
    data object SyncedSuccessfully : LanSyncStatus
    /**
     * `unsavedItemCount` is passed to `pluralStringResource` twice: the first picks the plural
     * form, and the second fills the number into the text. In English, for example, 1 selects the
     * singular form and 3 the plural form.
     */
    data class SyncedWithUnsavedItems(val unsavedItemCount: Int) : LanSyncStatus
    data object PartialSync : LanSyncStatus
    data object UpdateBothDevices : LanSyncStatus
    data object DesktopOffline : LanSyncStatus
    /**
     * A null `errorMessage` is turned into an empty string with `orEmpty()` before formatting, so
     * the text never shows the word "null".
     */
    data class Failed(val errorMessage: String?) : LanSyncStatus
    /**
     * `errorName` goes into the sync-error resource exactly as given.
     */
    data class SyncError(val errorName: String) : LanSyncStatus
}
