/*
 * Starts play when run: it sets the play flags, starts the timers and play, then enables the six
 * control buttons. Each findViewById throws if its view is missing from the current layout.
 */
package com.weltador.strategy.arcadekongjr

import android.widget.Button

class EnableButtonsTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.setPlayFlags(true, false); activity.startTimers(); activity.startPlay()
        activity.findViewById<Button>(R.id.btnUp).isEnabled = true
        activity.findViewById<Button>(R.id.btnDown).isEnabled = true
        activity.findViewById<Button>(R.id.btnLeft).isEnabled = true
        activity.findViewById<Button>(R.id.btnRight).isEnabled = true
        activity.findViewById<Button>(R.id.btnJump).isEnabled = true
        activity.findViewById<Button>(R.id.btnAttack).isEnabled = true
    }
}
