package com.allevan.android.goevent.goframework.listener

/** The link click listener, as the Discover headers import it. */
class LinkClickListener(link: String, referrer: String?) :
    com.allevan.android.goevent.goframework.link.LinkClickListener(link, referrer)
