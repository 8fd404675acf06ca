/*
 * Adapts MainActivity.runStep to Runnable, passing the index fixed at construction.
 */
package com.weltador.strategy.arcadekongjr

class DelayedStepTask(private val activity: MainActivity, private val index: Int) : Runnable {
    override fun run() { activity.runStep(index) }
}
