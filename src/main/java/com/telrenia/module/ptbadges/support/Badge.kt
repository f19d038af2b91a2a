/*
 * Holds one badge's data; every field is nullable, even the earned flag.
 */
package com.telrenia.module.ptbadges.support

internal data class Badge(val badgeId: String?, val earnedOn: String?, val name: String?, val description: String?, val earnedImageUrl: String?, val unearnedImageUrl: String?, val isEarned: Boolean?)
