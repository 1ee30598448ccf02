/*
 * Sealed base class shared by the Active and Negative holders.
 */
package org.hl.libary.utils.ext

sealed class ObjExtension
