/*
 * Loads every generated string, plural, drawable and font resource through the Compose resources
 * API and checks that each one resolves. Strings and plurals are filled with the same four
 * arguments and must come out non-blank with no positional placeholder left. A few English texts
 * are pinned exactly.
 */
package fendato.shared.generated.resources

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getFontResourceBytes
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.getSystemResourceEnvironment
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalResourceApi::class)
class ResourcesTest {
    /**
     * Strings and numbers alternate, so %n$s and %n$d placeholders at positions 1 to 4 all get a
     * value.
     */
    private val args = arrayOf<Any>("A1", 22, "C3", 44)
    /**
     * Matches a positional placeholder left unfilled, such as %2$d.
     */
    private val placeholder = Regex("""%\d+\$[ds]""")

    @Test
    fun everyStringResolvesWithItsArgumentsFilledIn() = runBlocking {
        // Pins the count, so adding or removing a string changes this number.
        assertEquals(1174, Res.allStringResources.size)
        for ((key, resource) in Res.allStringResources) {
            val text = getString(resource, *args)
            // The resource key serves as the failure message.
            assertTrue(text.isNotBlank() && !placeholder.containsMatchIn(text), key)
        }
        assertEquals("Close", getString(Res.string.common_close))
        assertEquals("Version 2.1", getString(Res.string.whatsnew_version, "2.1"))
        assertEquals("Synced: 4 received, 2 sent", getString(Res.string.cloud_synced, 4, 2))
    }

    @Test
    fun everyPluralResolvesForOneAndOther() = runBlocking {
        assertEquals(37, Res.allPluralStringResources.size)
        for ((key, resource) in Res.allPluralStringResources) {
            // In English, 1 selects the one form and 2 the other form.
            for (count in listOf(1, 2)) {
                val text = getPluralString(resource, count, *args)
                assertTrue(text.isNotBlank() && !placeholder.containsMatchIn(text), key)
            }
        }
        assertEquals("Edited 1 day ago", getPluralString(Res.plurals.credentials_edited_days_ago, 1, 1))
        assertEquals("Edited 3 days ago", getPluralString(Res.plurals.credentials_edited_days_ago, 3, 3))
    }

    @Test
    fun everyDrawableAndFontLoads() = runBlocking {
        val environment = getSystemResourceEnvironment()
        for (resource in Res.allDrawableResources.values) {
            // Decoding throws if the bytes are not an image.
            getDrawableResourceBytes(environment, resource).decodeToImageBitmap()
        }
        for ((key, resource) in Res.allFontResources) {
            // A size over 10,000 bytes rules out an empty font file.
            assertTrue(getFontResourceBytes(environment, resource).size > 10_000, key)
        }
        assertTrue(ResourcesTest::class.java.getResource("/app_icon.png") != null)
    }
}
