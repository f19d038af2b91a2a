package com.allevan.android.goevent.modules.ordering.model

import kotlin.math.roundToInt

// The Kotlin form of the helpers MoneyKt.java renders as statics

fun Money.zero(): Money = Money((amount * 0f).roundToInt(), currency)

operator fun Money.times(number: Float): Money = Money((amount * number).roundToInt(), currency)

fun Sequence<Money?>.sum(): Money? = filterNotNull().reduceOrNull { acc, money -> acc + money }

fun Iterable<Money?>.sum(): Money? = asSequence().sum()
