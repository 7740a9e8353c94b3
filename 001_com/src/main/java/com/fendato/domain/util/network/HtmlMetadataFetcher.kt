/*
 * Fetches a page with one shared Ktor client and scans its HTML with regexes instead of a parser.
 * fetchMetadata turns every meta tag into an attribute map once and then looks values up by name.
 * Link tags supply the icon, and relative links are resolved against the page address.
 */
package com.fendato.domain.util.network

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.net.URI
import kotlin.coroutines.cancellation.CancellationException

/**
 * Reads a web page's title, description, preview image and site icon from its HTML head (Open
 * Graph tags first, then the plain ones). A page that cannot be fetched gives all nulls, and its
 * icon falls back to the site's /favicon.ico.
 */
object HtmlMetadataFetcher {
    /**
     * Built on the first fetch and reused after that. A request that is still running after 15 s
     * fails, and the catch turns that failure into the fallback result.
     */
    private val httpClient by lazy {
        HttpClient {
            install(HttpTimeout) {
                connectTimeoutMillis = 10_000
                requestTimeoutMillis = 15_000
            }
        }
    }

    private val metaTag = Regex("""<meta\s[^>]*>""", RegexOption.IGNORE_CASE)
    private val linkTag = Regex("""<link\s[^>]*>""", RegexOption.IGNORE_CASE)
    private val titleTag = Regex("""<title[^>]*>(.*?)</title>""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    /**
     * A double-quoted value lands in group 3 and a single-quoted one in group 4. Unquoted values
     * do not match, so those attributes are skipped.
     */
    private val attribute = Regex("""([a-zA-Z:-]+)\s*=\s*("([^"]*)"|'([^']*)')""")

    suspend fun fetchMetadata(url: String): UrlMetadata {
        val html = try {
            // A non-2xx status gives a null body, which leads to the fallback result.
            httpClient.get(url).takeIf { it.status.isSuccess() }?.bodyAsText()
        } catch (error: CancellationException) {
            throw error
        } catch (ignored: Exception) {
            null
        } ?: return UrlMetadata(null, null, null, resolve(url, "/favicon.ico"))

        val metas = metaTag.findAll(html).map { attributesOf(it.value) }.toList()
        // Names are tried in order, each matched against property or name ignoring case. Only a
        // missing content moves on to the next name. Blank content gives null instead:
        // og:description "  " yields no description.
        fun meta(vararg names: String) = names.firstNotNullOfOrNull { name ->
            metas.firstOrNull { (it["property"] ?: it["name"]).equals(name, ignoreCase = true) }?.get("content")
        }?.trim()?.takeIf { it.isNotEmpty() }

        // rel is split on spaces, so "shortcut icon" matches but "apple-touch-icon" does not.
        val icon = linkTag.findAll(html).map { attributesOf(it.value) }
            .filter { it["rel"]?.lowercase()?.split(' ')?.contains("icon") == true }
            .mapNotNull { it["href"]?.unescaped() }
            .firstOrNull() ?: "/favicon.ico"
        return UrlMetadata(
            title = (meta("og:title") ?: titleTag.find(html)?.groupValues?.get(1)?.trim()?.takeIf { it.isNotEmpty() })?.unescaped(),
            description = meta("og:description", "description")?.unescaped(),
            imageUrl = meta("og:image")?.let { resolve(url, it.unescaped()) },
            iconUrl = resolve(url, icon),
        )
    }

    private fun attributesOf(tag: String): Map<String, String> =
        attribute.findAll(tag).associate { match ->
            match.groupValues[1].lowercase() to match.groupValues[3].ifEmpty { match.groupValues[4] }
        }

    /**
     * A malformed URI gives null. For example, "img/p.png" on a page at /blog/post resolves to
     * /blog/img/p.png on the same host.
     */
    private fun resolve(pageUrl: String, link: String): String? =
        runCatching { URI(pageUrl).resolve(link.trim()).toString() }.getOrNull()

    /**
     * Decodes only these five entities.
     */
    private fun String.unescaped(): String =
        replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
}
