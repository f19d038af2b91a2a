/*
 * Groups the optional styling for the pass screen and the scanner screen.
 */
package com.telrenia.module.eventpass.models

data class EventPassTemplate(val pass: EventPassTemplatePass? = null,
                             val scanner: EventPassTemplateScanner? = null)
