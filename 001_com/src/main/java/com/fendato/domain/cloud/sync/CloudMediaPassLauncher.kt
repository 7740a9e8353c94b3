package com.fendato.domain.cloud.sync

interface CloudMediaPassLauncher {

    /** Tries to start a media pass in its own job. Returns false when it could not be started. */
    fun tryToLaunchInItsOwnJob(): Boolean
}
