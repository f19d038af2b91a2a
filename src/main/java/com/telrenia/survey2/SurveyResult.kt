/*
 * Reports whether a survey submission succeeded, with an optional message, and compares results by
 * value.
 */
package com.telrenia.survey2

class SurveyResult(val success: Boolean = false,
                   val message: String? = null) {
    override fun equals(other: Any?): Boolean = (this === other) ||
            (other is SurveyResult &&
                    success == other.success &&
                    message == other.message)

    override fun hashCode(): Int {
        // For example, success true with no message hashes to 31 * 1 + 0 = 31.
        var result = if (success) 1 else 0
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "SurveyResult(Success=$success, Message=$message)"


}
