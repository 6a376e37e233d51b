/*
 * Checks that BundleBuilder.createBundle picks the Bundle put method from each value's runtime
 * class. Strings and string arrays get typed entries, other arrays go in as Serializable, a null
 * value still keeps its key, and a plain object with no matching type raises
 * IllegalArgumentException.
 */
package app.compat

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleBuilderTest {
    @Test
    fun eachValueIsPutUnderTheTypeOfItsClass() {
        val bundle = BundleBuilder.createBundle("email" to "a@b.c", "tags" to arrayOf("x", "y"), "ids" to arrayOf(1, 2), "none" to null)
        assertEquals("a@b.c", bundle.getString("email"))
        assertArrayEquals(arrayOf("x", "y"), bundle.getStringArray("tags"))
        assertArrayEquals(arrayOf(1, 2), bundle.getSerializable("ids") as Array<*>)
        assertTrue(bundle.containsKey("none"))
        assertNull(bundle.get("none"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aValueNoBundleCanHoldIsRefused() {
        BundleBuilder.createBundle("lock" to Any())
    }
}
