/*
 * Phases a progress snapshot reports, from preparation through transfer to finishing.
 */
package com.fendato.domain.selfhost.sync

enum class SelfHostSyncStage {
    PREPARING,

    TRANSFERRING,

    FINISHING,
}
