package com.drasavel.sport.main.user.view.table

/**
 * Tabs of the record centre: the same tab row as the login screen's; a tap reports the tab's index.
 */
typealias RecordCenterNavAdapter = LoginNavAdapter
