/*
 * Runs one tick of a board animation: each call adds step to a shared counter, then either toggles
 * a lone frame's views or shows the current frame and hides the previous one. The counter, pos and
 * posAnt refs belong to the caller, so their values carry between runs. At set counter values type
 * one() scores hits and type two() counts a collect. Once the counter reaches limit, the type
 * chooses how the animation ends.
 */
package com.weltador.strategy.arcadekongjr

import android.view.View
import kotlin.jvm.internal.Ref

class BoardUpdateTask(
    private val counter: Ref.LongRef,
    private val step: Long,
    private val frames: ArrayList<Frame>,
    private val activity: MainActivity,
    private val pos: Ref.IntRef,
    private val posAnt: Ref.IntRef,
    private val type: Int,
    private val limit: Long,
    private val keepCells: Boolean,
    private val delay: Int
) : Runnable {
    override fun run() {
        // The checks below compare the counter with exact multiples of step (two(), three() or
        // four() times step), so they fire only if the counter starts at zero or at another
        // multiple of step.
        counter.element += step
        // With one() frame there is no previous frame to hide, and pos and posAnt stay untouched.
        if (frames.size == activity.one()) {
            // single frame: toggle the visibility of each of its views
            for (f in frames) {
                for (i in f.viewNames()) {
                    if (activity.hasVisibility(i, View.VISIBLE)) activity.setViewVisibility(i, View.INVISIBLE)
                    else activity.setViewVisibility(i, View.VISIBLE)
                }
            }
        } else {
            // show the current frame, hide the previous one
            val currentFrame = frames[pos.element]
            // Views are shown before others are hidden, so if pos and posAnt ever hold the same
            // index, that frame ends up hidden.
            for (i in currentFrame.viewNames()) activity.setViewVisibility(i, View.VISIBLE)
            val prevFrame = frames[posAnt.element]
            for (i in prevFrame.viewNames()) activity.setViewVisibility(i, View.INVISIBLE)

            if (type == activity.one()) {
                if (counter.element == activity.two() * step) activity.playSound()
                // A hit needs the falling sprite for this stage and the row cell both visible at
                // that exact counter value. The cell is then hidden, dropped from row zero()'s
                // position list, and the new score is shown. The !! throws if the row has no list.
                if (counter.element == activity.two() * step && activity.hasVisibility(activity.fallingPrefix() + activity.two(), View.VISIBLE) && activity.hasVisibility(activity.firstRowPrefix() + activity.three(), View.VISIBLE)) {
                    activity.setViewVisibility(activity.firstRowPrefix() + activity.three(), View.INVISIBLE); activity.rowPositions()[activity.zero()]!!.remove(activity.three())
                    activity.setScore((activity.score() + activity.three())); activity.showScore(activity.score().toString())
                }
                // Same pattern for stage three(), but on row one() and adding secondHitScore.
                if (counter.element == activity.three() * step && activity.hasVisibility(activity.fallingPrefix() + activity.three(), View.VISIBLE) && activity.hasVisibility(activity.secondRowPrefix() + activity.five(), View.VISIBLE)) {
                    activity.setViewVisibility(activity.secondRowPrefix() + activity.five(), View.INVISIBLE); activity.rowPositions()[activity.one()]!!.remove(activity.five())
                    activity.setScore((activity.score() + activity.secondHitScore())); activity.showScore(activity.score().toString())
                }
                if (counter.element == activity.four() * step && activity.hasVisibility(activity.fallingPrefix() + activity.four(), View.VISIBLE) && activity.hasVisibility(activity.firstRowPrefix() + activity.collectScore(), View.VISIBLE)) {
                    activity.setViewVisibility(activity.firstRowPrefix() + activity.collectScore(), View.INVISIBLE); activity.rowPositions()[activity.zero()]!!.remove(activity.collectScore())
                    activity.setScore((activity.score() + activity.thirdHitScore())); activity.showScore(activity.score().toString())
                }
            }
            // The collect is counted here so that the end-of-animation scoring below already sees
            // the new collectedCount.
            if (type == activity.two() && counter.element == activity.three() * step) {
                activity.setCollectedCount((activity.collectedCount() + 1)); activity.onCollected(); activity.playSound()
            }

            // Example with 3 frames and pos at 2: pos becomes (2+1)%3 = 0, then posAnt becomes 0
            // minus one(), and any value below zero() wraps to frames.size minus one().
            pos.element = (pos.element + 1) % frames.size
            posAnt.element = pos.element - activity.one()
            if (posAnt.element < activity.zero()) posAnt.element = (frames.size - activity.one())
        }
        // Using >= ends the animation even when limit is not an exact multiple of step.
        if (counter.element >= limit) {
            if (!keepCells) for (f in frames) for (i in f.viewNames()) activity.setViewVisibility(i, View.INVISIBLE)
            activity.onAnimationEnd(delay)
            if (type == activity.one()) {
                // A null successor in nextPositions ends the run here, leaving the player in
                // place, canMove unchanged and the rows unrefreshed.
                val n = activity.nextPositions()[activity.currentPosition()]
                if (n == null) return
                activity.setViewVisibility(activity.playerPrefix() + activity.currentPosition(), View.INVISIBLE); activity.setViewVisibility(activity.playerPrefix() + n, View.VISIBLE); activity.setCurrentPosition(n)
                activity.setCanMove(true)
            } else if (type == activity.two()) {
                activity.setCurrentPosition(activity.startPosition()); activity.afterCollect(); activity.setViewVisibility(activity.playerPrefix() + activity.collectPosition(), View.INVISIBLE)
                val count = activity.collectedCount()
                // Counts of one(), two() or three() add collectScore. A count of four() adds
                // fullCollectScore, resets the count and shows all four collected icons. Any other
                // count adds nothing.
                if (count == activity.one() || count == activity.two() || count == activity.three()) { activity.setScore((activity.score() + activity.collectScore())); activity.showScore(activity.score().toString()) }
                else if (count == activity.four()) {
                    activity.setScore((activity.score() + activity.fullCollectScore())); activity.showScore(activity.score().toString())
                    activity.setCollectedCount(activity.zero()); activity.onAllCollected()
                    activity.setViewVisibility(activity.collectedIconPrefix() + activity.one(), View.VISIBLE); activity.setViewVisibility(activity.collectedIconPrefix() + activity.two(), View.VISIBLE)
                    activity.setViewVisibility(activity.collectedIconPrefix() + activity.three(), View.VISIBLE); activity.setViewVisibility(activity.collectedIconPrefix() + activity.four(), View.VISIBLE)
                }
                // The listed cells are then cleared from both rows, in the position lists and on
                // screen, before finishCollect runs.
                activity.setViewVisibility(activity.fallingPrefix() + activity.one(), View.VISIBLE)
                activity.rowPositions()[activity.zero()]!!.remove(activity.collectScore()); activity.rowPositions()[activity.zero()]!!.remove(activity.secondClearPosition()); activity.rowPositions()[activity.zero()]!!.remove(activity.thirdClearPosition())
                activity.setViewVisibility(activity.firstRowPrefix() + activity.collectScore(), View.INVISIBLE); activity.setViewVisibility(activity.firstRowPrefix() + activity.secondClearPosition(), View.INVISIBLE); activity.setViewVisibility(activity.firstRowPrefix() + activity.thirdClearPosition(), View.INVISIBLE)
                activity.rowPositions()[activity.one()]!!.remove(activity.one()); activity.rowPositions()[activity.one()]!!.remove(activity.two()); activity.setViewVisibility(activity.secondRowPrefix() + activity.one(), View.INVISIBLE); activity.setViewVisibility(activity.secondRowPrefix() + activity.two(), View.INVISIBLE)
                activity.finishCollect()
            } else if (type == activity.five()) {
                activity.continuePlay()
                return
            } else if (type == activity.four()) {
                val n = activity.nextPositions()[activity.currentPosition()]
                if (n != null) {
                    activity.setViewVisibility(activity.playerPrefix() + activity.currentPosition(), View.INVISIBLE); activity.setViewVisibility(activity.playerPrefix() + n, View.VISIBLE); activity.setCurrentPosition(n)
                    // Collision is checked right after the move; a collision calls onCollision and
                    // returns without restoring canMove.
                    val crossed = activity.checkCollision(false, false, false, true)
                    if (crossed) { activity.onCollision(); return }
                    // Each of the four jump positions is paired with one first-row cell, and
                    // landing there while that cell is visible adds one() to the score.
                    val hit = (n == activity.firstJumpPosition() && activity.hasVisibility((activity.firstRowPrefix() + activity.thirdClearPosition()), View.VISIBLE)) || (n == activity.secondJumpPosition() && activity.hasVisibility(activity.firstRowPrefix() + activity.thirdHitScore(), View.VISIBLE)) || (n == activity.thirdJumpPosition() && activity.hasVisibility(activity.firstRowPrefix() + activity.four(), View.VISIBLE)) || (n == activity.fourthJumpPosition() && activity.hasVisibility(activity.firstRowPrefix() + activity.three(), View.VISIBLE))
                    if (hit) { activity.setScore((activity.score() + activity.one())); activity.showScore(activity.score().toString()) }
                    activity.setCanMove(true)
                }
                // Type four() returns either way, so its rows are never refreshed.
                return
            } else if (type == activity.three()) {
                // The game-over sprite appears once missCount reaches three().
                activity.continuePlay(); if (activity.missCount() >= activity.three()) { activity.setViewVisibility(activity.playerPrefix() + activity.gameOverPosition(), View.VISIBLE) }
                return
            } else {
                return
            }
            // Only types one() and two() reach this line, after their position lists have been
            // edited.
            activity.refreshRow(activity.zero()); activity.refreshRow(activity.one())
        }
    }
}
