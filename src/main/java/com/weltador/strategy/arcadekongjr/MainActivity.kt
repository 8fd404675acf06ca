/*
 * Runs a two-row arcade game whose pieces are views looked up by name: the player stands on one of
 * eight spots, 1-4 on the ground and 5-8 on the vines, while enemies step along ground cells
 * a1-a12 and vine cells b1-b5. A main-thread Handler drives it all: updateGame steps the ground
 * row, then the vine row half a tick later, and reposts itself each second while playing is set.
 * Presses move the player or start an animation, which clears canMove and loops every STEP until
 * onAnimationEnd restarts the update loop. resetGame cancels every pending post and restores the
 * board.
 */
package com.weltador.strategy.arcadekongjr

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Milliseconds per animation frame; animate multiplies it by a step count, so 8 steps give 2000.
 */
private const val STEP = 250L
/**
 * One game tick in milliseconds; the vine row steps half a tick after the ground row.
 */
private const val TICK = 1000L

class MainActivity : Activity() {
    private val handler = Handler(Looper.getMainLooper())
    private val update = UpdateTask(this)
    private val tone by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }
    /**
     * Enemy cells per row, key 0 for ground and 1 for vines; runStep moves and trims these lists
     * and refreshRow mirrors them onto the views.
     */
    private val rows = hashMapOf(0 to ArrayList<Int>(), 1 to ArrayList<Int>())
    /**
     * Jump targets: each ground spot maps to the vine spot above it and back, e.g. 2 to 6.
     */
    private val next = hashMapOf("1" to "5", "2" to "6", "3" to "7", "4" to "8", "5" to "1", "6" to "2", "7" to "3", "8" to "4")
    // The enemy cell under each player position: ground 1-4 in the first row, vines 5-8 in the second.
    private val cells = hashMapOf("1" to 12, "2" to 9, "3" to 4, "4" to 3, "5" to 1, "6" to 2, "7" to 4, "8" to 5)
    private var score = 0
    private var collected = 0
    private var misses = 0
    private var position = "1"
    /**
     * True only while the player is on the board and no animation runs; while false, every press
     * except help is ignored and steps check no collision.
     */
    private var canMove = false
    private var playing = false
    private var paused = false
    private var animation: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        for (id in intArrayOf(R.id.btnLeft, R.id.btnRight, R.id.btnUp, R.id.btnDown, R.id.btnJump, R.id.btnAttack, R.id.btnHelp))
            findViewById<View>(id).setOnClickListener { press(id) }
        resetGame()
    }

    /**
     * Keeps playing but sets paused, so runStep holds the enemies still while another screen, such
     * as help, covers this one.
     */
    override fun onPause() { super.onPause(); setPlayFlags(playing, true) }

    override fun onResume() { super.onResume(); setPlayFlags(playing, false) }

    fun zero() = 0
    fun one() = 1
    fun two() = 2
    fun three() = 3
    fun four() = 4
    fun five() = 5
    fun secondHitScore() = 6
    fun thirdHitScore() = 9
    fun collectScore() = 10
    fun fullCollectScore() = 20
    fun secondClearPosition() = 11
    fun thirdClearPosition() = 12
    fun startPosition() = "1"
    fun firstJumpPosition() = "5"
    fun secondJumpPosition() = "6"
    fun thirdJumpPosition() = "7"
    fun fourthJumpPosition() = "8"
    fun collectPosition() = "9"
    fun gameOverPosition() = "0"
    fun playerPrefix() = "p"
    fun firstRowPrefix() = "a"
    fun secondRowPrefix() = "b"
    fun fallingPrefix() = "f"
    fun collectedIconPrefix() = "k"
    fun nextPositions() = next
    fun rowPositions() = rows

    /**
     * Resolves a view from its resource name, so names built at runtime such as "p5" or "a12"
     * reach the layout.
     */
    private fun view(name: String): View = findViewById(resources.getIdentifier(name, "id", packageName))
    fun hasVisibility(name: String, v: Int) = view(name).visibility == v
    fun setViewVisibility(name: String, v: Int) { view(name).visibility = v }
    fun score() = score
    fun setScore(value: Int) { score = value }
    fun showScore(text: String) { findViewById<TextView>(R.id.score).text = text }
    fun collectedCount() = collected
    fun setCollectedCount(value: Int) { collected = value }
    fun missCount() = misses
    fun currentPosition() = position
    fun setCurrentPosition(value: String) { position = value }
    fun setCanMove(value: Boolean) { canMove = value }
    fun setPlayFlags(playing: Boolean, paused: Boolean) { this.playing = playing; this.paused = paused }
    fun playSound() { tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100) }

    // The last cell of a row: a12 on the ground, b5 on the vines.
    private fun lastCell(row: Int) = if (row == 0) 12 else 5

    /**
     * Shows the cells that hold an enemy and hides the rest; with rows[1] = [2, 5] only b2 and b5
     * stay visible.
     */
    fun refreshRow(r: Int) {
        for (c in 1..lastCell(r)) setViewVisibility((if (r == 0) "a" else "b") + c, if (c in rows[r]!!) View.VISIBLE else View.INVISIBLE)
    }

    fun resetGame() {
        // Removing every callback stops the update loop, any animation and any pending reset
        // before the board is cleared.
        handler.removeCallbacksAndMessages(null); animation = null
        score = 0; misses = 0; collected = 0
        for (r in 0..1) { rows[r]!!.clear(); refreshRow(r) }
        for (i in 0..9) setViewVisibility("p$i", View.INVISIBLE)
        for (i in 1..4) { setViewVisibility("f$i", if (i == 1) View.VISIBLE else View.INVISIBLE); setViewVisibility("k$i", View.VISIBLE) }
        showScore(score.toString())
        handler.postDelayed(EnableButtonsTask(this), TICK)
    }

    fun startTimers() { handler.postDelayed(update, TICK) }

    fun startPlay() { position = startPosition(); setViewVisibility("p$position", View.VISIBLE); canMove = true }

    fun updateGame() {
        // Once playing is false nothing reposts update, so the loop ends here.
        if (!playing) return
        handler.post(DelayedStepTask(this, 0))
        handler.postDelayed(DelayedStepTask(this, 1), TICK / 2)
        handler.postDelayed(update, TICK)
    }

    fun runStep(row: Int) {
        if (paused || !playing) return
        val enemies = rows[row]!!
        // Every enemy moves one cell, those past the row's end drop out, and one time in three a
        // new one enters at cell 1; on the vines [3, 5] becomes [4].
        for (i in enemies.indices) enemies[i]++
        enemies.removeAll { it > lastCell(row) }
        if (Random.nextInt(3) == 0) enemies.add(1)
        refreshRow(row)
        // Only the row that just moved is checked, and only while the player can move, so no
        // animation is interrupted.
        if (canMove && checkCollision(row == 0, row == 1, false, false)) onCollision()
    }

    fun checkCollision(firstRow: Boolean, secondRow: Boolean, walked: Boolean, jumped: Boolean): Boolean {
        // Spots without an entry, such as 9 or 0, never collide.
        val cell = cells[position] ?: return false
        // Positions are single digits, so string order matches number order. A ground spot hits
        // rows[0] on a ground step or a walk; a vine spot hits rows[1] on a vine step, a walk or a
        // jump.
        return if (position < firstJumpPosition()) (firstRow || walked) && cell in rows[0]!!
        else (secondRow || walked || jumped) && cell in rows[1]!!
    }

    private fun press(id: Int) {
        val p = position.toInt()
        if (id == R.id.btnHelp) startActivity(Intent(this, MessageActivity::class.java).putExtra("t", getString(R.string.app_name)).putExtra("m", getString(R.string.help)))
        else if (!canMove) return
        else if (id == R.id.btnJump) {
            // From the ground a jump animates to the spot above, e.g. p3 then p7; from spot 8 it
            // goes to p9; from 5, 6 or 7 it does nothing.
            if (p < 5) animate(4, 2, TICK, false, Frame("p$p"), Frame("p" + next[position]))
            else if (p == 8) animate(2, 4, 2 * TICK, false, Frame("p8"), Frame("p9"))
        } else if (id == R.id.btnAttack) {
            // The fruit drops only from spot 7 and only while f1 is still shown.
            if (p == 7 && hasVisibility("f1", View.VISIBLE)) animate(1, 4, TICK, false, Frame("f1"), Frame("f2"), Frame("f3"), Frame("f4"))
        } else {
            val to = when (id) {
                // Spots form two rows of four, so p % 4 gives the column: left stops at 1 and 5,
                // right at 4 and 8, up adds 4 on the ground, down subtracts 4 on the vines.
                R.id.btnLeft -> if (p % 4 == 1) p else p - 1
                R.id.btnRight -> if (p % 4 == 0) p else p + 1
                R.id.btnUp -> if (p < 5) p + 4 else p
                else -> if (p > 4) p - 4 else p
            }
            if (to == p) return
            setViewVisibility("p$p", View.INVISIBLE); position = "$to"; setViewVisibility("p$to", View.VISIBLE)
            // A walk counts for both rows, so stepping under any enemy is a miss at once.
            if (checkCollision(false, false, true, false)) onCollision()
        }
    }

    private fun animate(type: Int, steps: Int, delay: Long, keepCells: Boolean, vararg frames: Frame) {
        val task = BoardUpdateTask(Ref.LongRef(), STEP, arrayListOf(*frames), this, Ref.IntRef(), Ref.IntRef().apply { element = frames.size - 1 }, type, steps * STEP, keepCells, delay.toInt())
        canMove = false
        animation = object : Runnable {
            // Reposting before running means an onAnimationEnd call from inside the task removes
            // the post just made; posting afterwards would restart the stopped loop.
            override fun run() { handler.postDelayed(this, STEP); task.run() }
        }
        handler.postDelayed(animation!!, STEP)
    }

    fun onCollision() { misses++; animate(3, 8, 2 * TICK, false, Frame("p$position")) }

    fun continuePlay() {
        setViewVisibility("p$position", View.INVISIBLE)
        // The third miss clears playing, which ends the update loop, and schedules a reset three
        // ticks later; earlier misses put the player back on spot 1.
        if (misses >= 3) { playing = false; handler.postDelayed(ResetTask(this), 3 * TICK) } else startPlay()
    }

    /**
     * Hides the key icon numbered by the current count, so a count of 1 hides k1.
     */
    fun onCollected() { setViewVisibility("k$collected", View.INVISIBLE) }

    fun onAllCollected() { animate(5, 8, 2 * TICK, true, Frame("k1", "k2", "k3", "k4")) }

    fun afterCollect() { setViewVisibility("p$position", View.VISIBLE) }

    /**
     * Moves resume only if no animation is left running.
     */
    fun finishCollect() { canMove = animation == null }

    fun onAnimationEnd(delay: Int) {
        // The animation and any pending update are removed first, so exactly one update chain
        // restarts after delay milliseconds.
        animation?.let { handler.removeCallbacks(it) }
        animation = null
        handler.removeCallbacks(update)
        handler.postDelayed(update, delay.toLong())
    }
}
