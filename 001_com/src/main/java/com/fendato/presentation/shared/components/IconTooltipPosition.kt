package com.fendato.presentation.shared.components

/** Where an [IconTooltip] bubble opens relative to the icon it wraps. */
enum class IconTooltipPosition { Below, Above, Start }
