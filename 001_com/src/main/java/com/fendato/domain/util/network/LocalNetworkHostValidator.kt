package com.fendato.domain.util.network

/**
 * Tells whether a host name or address literal names this machine or a private network, judged
 * from the text alone (no name lookup).
 */
object LocalNetworkHostValidator {

    fun isLocalNetworkHost(host: String): Boolean {
        val name = host.trim().removePrefix("[").removeSuffix("]").lowercase()
        if (name == "localhost" || name.endsWith(".localhost") || name.endsWith(".local")) return true
        ipv4Octets(name)?.let { (a, b) ->
            return a == 127 || a == 10 || (a == 172 && b in 16..31) || (a == 192 && b == 168) ||
                (a == 169 && b == 254)
        }
        if (':' in name) {
            return name == "::1" || name.startsWith("fc") || name.startsWith("fd") || name.startsWith("fe80:")
        }
        return false
    }

    private fun ipv4Octets(name: String): List<Int>? {
        val parts = name.split('.')
        if (parts.size != 4) return null
        val octets = parts.map { it.toIntOrNull()?.takeIf { n -> n in 0..255 } ?: return null }
        return octets
    }
}
