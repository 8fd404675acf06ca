/*
 * Robolectric tests that open MessageActivity with a title extra "t", then check the shown text
 * and what the close button does.
 */
package com.weltador.strategy.arcadekongjr

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
    /**
     * JUnit makes a new test instance for each test, so the "m" added in one test does not reach
     * the other.
     */
    private val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java).putExtra("t", "Title")
    private fun open() = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()

    @Test fun showsTheExtrasAndClosesCancelled() {
        intent.putExtra("m", "Text")
        val a = open()
        assertEquals("Title", a.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Text", a.findViewById<TextView>(R.id.message).text.toString())
        a.findViewById<View>(R.id.close).performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
    }

    /**
     * With only "t" set, the close click leaves the screen open.
     */
    @Test fun withoutExtrasCloseDoesNothing() {
        val a = open()
        a.findViewById<View>(R.id.close).performClick()
        assertFalse(a.isFinishing)
    }
}
