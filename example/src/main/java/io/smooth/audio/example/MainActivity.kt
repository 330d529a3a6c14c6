/*
 * Hosts PlayerFragment as the whole screen, adding it only on first creation, since a recreated
 * activity restores it.
 */
package io.smooth.audio.example

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, PlayerFragment()).commit()
        }
    }
}
