package com.fendato.presentation.desktop

import org.jetbrains.skia.FilterMipmap
import org.jetbrains.skia.FilterMode
import org.jetbrains.skia.MipmapMode

// Linear filtering within a mip level plus linear blending between levels.
internal val BlendedShrinking = FilterMipmap(FilterMode.LINEAR, MipmapMode.LINEAR)
