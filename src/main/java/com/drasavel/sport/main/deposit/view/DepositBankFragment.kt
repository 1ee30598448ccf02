package com.drasavel.sport.main.deposit.view

/**
 * File-private key, visible only within this file.
 */
private const val PARAM1_KEY = "param1"
