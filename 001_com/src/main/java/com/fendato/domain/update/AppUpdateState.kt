package com.fendato.domain.update

import kotlinx.serialization.Serializable

/** A release as the update feed describes it. */
@Serializable
data class AppRelease(val version: String, val downloadUrl: String)

/** Where the in-app update stands. */
sealed interface AppUpdateState {
    data object Idle : AppUpdateState
    data object Checking : AppUpdateState
    data object UpToDate : AppUpdateState
    data class Available(val release: AppRelease) : AppUpdateState
    data class Downloading(val progressPercent: Int) : AppUpdateState
    data class ReadyToRestart(val version: String) : AppUpdateState
    data object Failed : AppUpdateState
}
