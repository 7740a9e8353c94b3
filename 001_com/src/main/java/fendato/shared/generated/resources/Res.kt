/*
 * Reads resource bytes or builds resource URIs through the Compose resources library under one
 * fixed folder prefix, and holds empty objects for resource categories.
 */
package fendato.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  /**
   * The path is appended with no separator, so "files/a.bin" resolves to
   * "composeResources/fendato.shared.generated.resources/files/a.bin".
   */
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/fendato.shared.generated.resources/" + path)

  @OptIn(InternalResourceApi::class)
  public fun getUri(path: String): String =
      getResourceUri("composeResources/fendato.shared.generated.resources/" + path)

  /**
   * These objects have no members here.
   */
  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
