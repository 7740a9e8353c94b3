package com.fendato.domain.cloud.sync

/** The plan of what the media pass will do. */
class CloudMediaPlan(
    val fileNamesToUpload: List<String>,
    val locksToAdd: List<CloudMediaLockToAdd>,
    val locksToRemove: List<CloudMediaLockPlace>,
    val fileNamesToDownload: List<String>,
)
