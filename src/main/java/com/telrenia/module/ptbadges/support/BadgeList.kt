/*
 * Response body holding a nullable badge list and a nullable name.
 */
package com.telrenia.module.ptbadges.support

internal data class BadgeList(val badges: List<Badge>?, val name: String?)
