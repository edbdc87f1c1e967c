/*
 * Checks Params lookups: several keys are tried in order and the first present one wins, missing
 * keys fall back to defaults, and toString writes the stored entries as JSON in insertion order.
 */
package com.dratetor.router.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParamsTest {

    @Test
    fun keysAreFallbacksInOrderAndMissingGivesDefaults() {
        val p = Params()
        p.set("p2", "b")
        p.set("n", "7")
        // p1 was never set, so the lookup falls through to p2. The indexed form p["p1", "p2"]
        // behaves the same way.
        assertEquals("b", p.getString("p1", "p2"))
        assertEquals("", p.getString("none"))
        assertEquals("b", p["p1", "p2"])
        // The value "7", stored as a string, reads back as the int 7. A missing key with no
        // default gives -1.
        assertEquals(7, p.getInt("n"))
        assertEquals(-1, p.getInt("missing"))
        assertEquals(0, p.get("n", Int::class.javaObjectType, 0))
        assertEquals("{\"p2\":\"b\",\"n\":\"7\"}", p.toString())
    }
}
