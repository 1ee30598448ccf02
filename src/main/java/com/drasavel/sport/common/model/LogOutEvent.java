/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.drasavel.sport.common.model;

public class LogOutEvent {

}
