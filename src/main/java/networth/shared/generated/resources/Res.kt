/*
 * Res maps a relative path onto one fixed composeResources folder, either reading its bytes in a
 * suspend call or building a URI. Its nested objects group the resource kinds.
 */
package networth.shared.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

public object Res {
  /**
   * Both calls need an opt-in to ExperimentalResourceApi.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/networth.shared.generated.resources/$path")

  @ExperimentalResourceApi
  public fun getUri(path: String): String =
      getResourceUri("composeResources/networth.shared.generated.resources/$path")

  public object array

  public object drawable

  public object font

  public object plurals

  public object string
}
