/*
 * Holds the nullable value ifNull passes to its otherwise branch.
 */
package org.hl.libary.utils.ext

class Active<T>(var data: T?) : ObjExtension()
