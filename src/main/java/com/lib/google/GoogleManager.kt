/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.lib.google

class GoogleManager
