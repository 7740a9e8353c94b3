package com.fendato.presentation.shared.editor

/**
 * An image [address] being fetched, paired with whether the most
 * recent fetch attempt for it failed ([hasFailed]).
 */
data class ImageLinkFetch(
    val address: String,
    val hasFailed: Boolean,
)
