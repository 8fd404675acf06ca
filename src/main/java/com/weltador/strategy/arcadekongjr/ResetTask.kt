/*
 * Wraps MainActivity.resetGame as a Runnable so it can be scheduled.
 */
package com.weltador.strategy.arcadekongjr

class ResetTask(private val activity: MainActivity) : Runnable {
    override fun run() { activity.resetGame() }
}
