/*
 * Singleton result of yes or no when its block was skipped; typed Nothing to fit any BooleanExt.
 */
package org.hl.libary.utils.ext

object Otherwise : BooleanExt<Nothing>()
