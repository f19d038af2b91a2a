/*
 * Holds an optional list layout and an optional detail layout, both defaulting to null.
 */
package com.telrenia.module.ptbadges.types

data class BadgeCircuitTemplate(
    val list: BadgeCircuitTemplateList? = null,
    val detail: BadgeCircuitTemplateDetail? = null
)
