package com.fendato.domain.selfhost.merge

import com.fendato.domain.selfhost.sync.ApiConfigSyncEntry

/** What to write to the server for one provider, and what remote entry to apply here. */
data class ApiConfigMergeResult(
    val sendEntry: ApiConfigSyncEntry?,
    val applyRemote: ApiConfigSyncEntry?,
)
