/*
 * Declares an empty class with no members, constructor parameters or supertype.
 */
package com.drasavel.sport.widget

class CustomCenterItemLayout
