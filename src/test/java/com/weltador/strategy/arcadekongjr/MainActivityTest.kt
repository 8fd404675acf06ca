/*
 * Robolectric tests that drive MainActivity on the paused main looper: idle advances virtual time
 * so posted tasks run, place puts enemies straight into a row and redraws it, and press clicks
 * buttons in order. Most tests call start first, which waits out the one-second startup and sets
 * playing, paused by default. Results are read from view visibility by name, the score and the
 * miss count.
 */
package com.weltador.strategy.arcadekongjr

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val a = controller.get()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun shown(vararg names: String) = names.all { a.hasVisibility(it, View.VISIBLE) }
    private fun place(row: Int, vararg cells: Int) { a.rowPositions()[row]!!.addAll(cells.toList()); a.refreshRow(row) }
    private fun press(vararg ids: Int) { for (id in ids) a.findViewById<View>(id).performClick() }
    private fun scoreText() = a.findViewById<TextView>(R.id.score).text.toString()

    // Enemies hold still unless a test lets them move.
    private fun start(paused: Boolean = true) { idle(1000); a.setPlayFlags(true, paused) }

    @Test fun startEnablesTheButtonsAfterASecond() {
        assertFalse(a.findViewById<View>(R.id.btnJump).isEnabled)
        idle(1000)
        assertTrue(a.findViewById<View>(R.id.btnJump).isEnabled && shown("p1"))
        assertEquals("0", scoreText())
    }

    @Test fun walksAndClimbsWithinTheEnds() {
        start()
        press(R.id.btnLeft, R.id.btnDown)
        assertTrue(shown("p1"))
        press(R.id.btnRight, R.id.btnRight, R.id.btnRight, R.id.btnRight, R.id.btnUp, R.id.btnUp, R.id.btnRight)
        assertTrue(shown("p8") && !shown("p4"))
        press(R.id.btnLeft, R.id.btnDown)
        assertTrue(shown("p3") && a.currentPosition() == "3")
    }

    @Test fun enemiesMoveOnAndHitThePlayer() {
        start(false)
        // The ground enemy steps from a11 onto a12, the cell under spot 1, for one miss, while the
        // vine enemy goes from b3 to b4.
        place(0, 11)
        place(1, 3)
        idle(1500)
        assertTrue(shown("a12", "b4") && !shown("b3"))
        assertEquals(1, a.missCount())
    }

    @Test fun collisionFlagsChooseTheRows() {
        place(0, 12)
        place(1, 1)
        a.setCurrentPosition("1")
        // Spot 1 stands over a12, so a ground step or a walk hits, while vine steps and jumps
        // ignore the ground row.
        assertTrue(a.checkCollision(true, false, false, false) && a.checkCollision(false, false, true, false))
        assertFalse(a.checkCollision(false, true, false, true))
        a.setCurrentPosition("5")
        // Spot 5 stands over b1, where a jump hits but a ground step does not.
        assertTrue(a.checkCollision(false, false, false, true) && !a.checkCollision(true, false, false, false))
    }

    @Test fun jumpOverAGroundEnemyScoresAndOntoAVineEnemyMisses() {
        start()
        press(R.id.btnJump)
        place(0, 12)
        idle(500)
        assertTrue(a.score() == 1 && shown("p5"))
        press(R.id.btnRight, R.id.btnDown)
        // b2 lies under spot 6, so jumping up from 2 lands on it: a miss and no point.
        place(1, 2)
        press(R.id.btnJump)
        idle(500)
        assertTrue(a.score() == 1 && a.missCount() == 1)
    }

    @Test fun fallingFruitHitsEnemiesOnce() {
        start()
        place(0, 3, 10)
        place(1, 5)
        // From spot 7 the fruit hits a3, b5 and a10 once each for 18 points.
        press(R.id.btnRight, R.id.btnRight, R.id.btnUp, R.id.btnAttack)
        idle(1000)
        assertEquals(18, a.score())
        assertFalse(shown("a3") || shown("b5") || shown("a10") || shown("f1"))
        assertTrue(shown("p3"))
        // With f1 gone, the second attack changes nothing.
        press(R.id.btnUp, R.id.btnAttack)
        idle(1000)
        assertTrue(a.score() == 18 && shown("p7"))
    }

    @Test fun keysOpenTheCage() {
        start()
        a.setViewVisibility("f1", View.INVISIBLE)
        place(0, 10, 11, 12)
        place(1, 1, 2)
        // Spot 8 is reached by three rights and up; jumping there collects a key for 10 points and
        // clears both rows.
        press(R.id.btnRight, R.id.btnRight, R.id.btnRight, R.id.btnUp, R.id.btnJump)
        idle(1000)
        assertTrue(a.score() == 10 && !shown("k1") && shown("p1", "f1"))
        assertFalse(shown("a10") || shown("a11") || shown("a12") || shown("b1") || shown("b2"))
        // With three keys held the next one is the fourth, worth 20; moves then stay blocked until
        // the keys show again.
        a.setCollectedCount(3)
        press(R.id.btnRight, R.id.btnRight, R.id.btnRight, R.id.btnUp, R.id.btnJump)
        idle(1000)
        assertEquals(30, a.score())
        press(R.id.btnRight)
        assertTrue(shown("p1"))
        idle(2000)
        press(R.id.btnRight)
        assertTrue(shown("k1", "k2", "k3", "k4", "p2"))
    }

    @Test fun thirdMissEndsTheGameAndANewOneStarts() {
        start()
        a.setScore(5)
        // a9 lies under spot 2, so each step right is a miss.
        place(0, 9)
        for (miss in 1..3) {
            assertTrue(shown("p1"))
            press(R.id.btnRight)
            assertEquals(miss, a.missCount())
            idle(2000)
        }
        // p0 marks game over; the reset three seconds later restores score, enemies and spot 1.
        assertTrue(shown("p0") && !shown("p1"))
        idle(4100)
        assertEquals("0", scoreText())
        assertTrue(shown("p1") && !shown("p0") && !shown("a9"))
    }

    @Test fun helpOpensTheMessageScreenWhichHoldsTheGame() {
        start(false)
        press(R.id.btnHelp)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, intent.component!!.className)
        assertEquals("Arcade", intent.getStringExtra("t"))
        assertEquals(a.getString(R.string.help), intent.getStringExtra("m"))
        // The help screen holds a5 still while paused; after resume the next ground step moves it
        // to a6.
        place(0, 5)
        controller.pause()
        idle(1500)
        assertTrue(shown("a5"))
        controller.resume()
        idle(1000)
        assertTrue(shown("a6"))
    }
}
