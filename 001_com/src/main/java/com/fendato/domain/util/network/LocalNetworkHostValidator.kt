/*
 * Normalizes the host by dropping brackets and lowercasing. It then checks local name suffixes,
 * then dotted IPv4 ranges, then IPv6 forms. An IPv4-mapped IPv6 address is rewritten as IPv4 and
 * checked again.
 */
package com.fendato.domain.util.network

/**
 * Tells whether a host name or address literal names this machine or a private network, judged
 * from the text alone (no name lookup).
 */
object LocalNetworkHostValidator {

    fun isLocalNetworkHost(host: String): Boolean {
        val name = host.trim().removePrefix("[").removeSuffix("]").lowercase()
        if (name == "localhost" || name.endsWith(".localhost") || name.endsWith(".local")) return true
        ipv4Octets(name)?.let { (a, b, c, d) ->
            return (a == 0 && b == 0 && c == 0 && d == 0) ||
                a == 127 || a == 10 || (a == 172 && b in 16..31) || (a == 192 && b == 168) ||
                (a == 169 && b == 254)
        }
        if (':' in name) {
            mappedIpv4(name)?.let { v4 -> return ipv4Octets(v4) != null && isLocalNetworkHost(v4) }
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

    private fun mappedIpv4(name: String): String? {
        val rest = name.removePrefix("::ffff:").takeIf { it != name } ?: return null
        if ('.' in rest) return rest
        val groups = rest.split(':').takeIf { it.size == 2 } ?: return null
        // Each group is split into two octets. For example, hi 0xc0a8 gives 192.168.
        val (hi, lo) = groups.map { it.toIntOrNull(16)?.takeIf { n -> n in 0..0xffff } ?: return null }
        return "${hi shr 8}.${hi and 255}.${lo shr 8}.${lo and 255}"
    }
}
