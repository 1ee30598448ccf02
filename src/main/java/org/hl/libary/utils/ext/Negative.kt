/*
 * Holds the nullable value ifNonNull passes to its otherwise branch.
 */
package org.hl.libary.utils.ext

class Negative<T>(var data: T?) : ObjExtension()
