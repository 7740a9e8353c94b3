/*
 * Offers two placement choices, Center or Start, for the top header title.
 */
package com.fendato.presentation.shared.components

enum class TopHeaderTitlePlacement {
    Center,
    Start,
}
