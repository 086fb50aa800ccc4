/*
 * Defines the app palette as Compose Color values in 0xAARRGGBB form: green and orange ramps, a
 * darker green series and translucent button tones. Only Green400, Green500, Orange300 and
 * Orange500 are public, and they feed AppTheme's schemes. startscreenBackgroundColor exposes
 * Green0. Every other value is private to this file.
 */
package de.fenverio.wordmix.base.utils

import androidx.compose.ui.graphics.Color

private val Green50 = Color(0xFFE1F3E1)
private val Green100 = Color(0xFFB5E2B5)
private val Green200 = Color(0xFF03CF83)
private val Green300 = Color(0xFF01BC51)
val Green400 = Color(0xFF0CAD2C)
val Green500 = Color(0xFF079F07)
private val Green600 = Color(0xFF069706)
private val Green700 = Color(0xFF058D05)
private val Green800 = Color(0xFF048304)
private val Green900 = Color(0xFF027202)
private val GreenA100 = Color(0xFFA1FFA1)
private val GreenA200 = Color(0xFF0EFF6E)
private val GreenA400 = Color(0xFF0BFF3B)
private val GreenA700 = Color(0xFF01FF21)


private val Orange50 = Color(0xFFFCF2E7)
private val Orange100 = Color(0xFFF8DEC3)
private val Orange200 = Color(0xFFF3C89C)
val Orange300 = Color(0xFFEEB274)
private val Orange400 = Color(0xFFEAA256)
val Orange500 = Color(0xFFE69138)
private val Orange600 = Color(0xFFE38932)
private val Orange700 = Color(0xFFDF7E2B)
private val Orange800 = Color(0xFFDB7424)
private val Orange900 = Color(0xFFD56217)
private val OrangeA100 = Color(0xFFFFFFFF)
private val OrangeA200 = Color(0xFFFFE3D4)
private val OrangeA400 = Color(0xFFFFC3A1)
private val OrangeA700 = Color(0xFFFFB287)

private val Green0 = Color(0xFF004500)
private val Green1 = Color(0xFF005700)
private val Green2 = Color(0xFF006C00)
private val Green3 = Color(0xFF038F03)
/**
 * Same value as Green500.
 */
private val Green4 = Color(0xFF079F07)
private val Green5 = Color(0xFF0FAF0F)
private val Green6 = Color(0xFF0FBF0F)

/**
 * Alias of Green0, so editing Green0 also changes this background.
 */
val startscreenBackgroundColor = Green0

/**
 * An alpha byte of 0x2F makes this mostly transparent, unlike the opaque 0xFF colours.
 */
private val OutlineButtonNormalBackground = Color(0x2F004F00)
private val RoundButtonNormalStroke = Color(0x5F005F00)
