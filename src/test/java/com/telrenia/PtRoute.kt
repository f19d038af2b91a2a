package com.telrenia

import android.os.Looper
import com.allevan.android.goevent.goframework.GOOneFragmentActivity
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.telrenia.module.ptcore.base.PTBaseFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens a PT feature the app's way: the screen its internal:// link starts, and the PT fragment that screen shows. */
fun openRoute(link: String): Pair<GOOneFragmentActivity, PTBaseFragment> {
    val intent = InternalLinkResolver.resolveIntent(RuntimeEnvironment.getApplication(), link)
    val screen = Robolectric.buildActivity(GOOneFragmentActivity::class.java, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val host = screen.supportFragmentManager.findFragmentById(com.allevan.signalfestival.R.id.content_frame) as PTHostFragment
    return screen to host.childFragmentManager.fragments.single() as PTBaseFragment
}

/** Runs the main looper until [condition] holds; fails after 15 s. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
