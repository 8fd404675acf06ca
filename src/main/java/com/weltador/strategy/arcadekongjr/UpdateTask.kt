/*
 * Wraps MainActivity.updateGame as a Runnable, making one call per run.
 */
package com.weltador.strategy.arcadekongjr

class UpdateTask(private val activity: MainActivity) : Runnable {
    override fun run() { activity.updateGame() }
}
