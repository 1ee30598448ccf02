/*
 * Event carrying whether the home page became visible or hidden.
 */
package com.drasavel.sport.main.home.event

class HomePageVisiableChangeEvent(visable:Boolean) {
    public var visible: Boolean = visable
}
