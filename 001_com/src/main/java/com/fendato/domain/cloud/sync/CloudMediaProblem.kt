package com.fendato.domain.cloud.sync

/**
 * Why a media pass stopped: no account stream, or one phase failing.
 */
sealed interface CloudMediaProblem {
    /** No account stream to run the media pass against */
    data object NoAccountStream : CloudMediaProblem

    /** A phase stopped the pass: that phase and what kind of trouble it was */
    data class StepFailed(val step: CloudMediaStep, val failure: CloudMediaFailure) : CloudMediaProblem
}
