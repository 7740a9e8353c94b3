package com.fendato.domain.util.network

import java.awt.Desktop
import java.net.URI

/**
 * Hands [link] to the system's browser (a running one opens it in a new tab); false when this
 * machine offers no browser or the link cannot be opened, so the caller can try another way.
 */
fun openLinkInRunningBrowser(link: String): Boolean = runCatching {
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) return false
    Desktop.getDesktop().browse(URI(link))
}.isSuccess
