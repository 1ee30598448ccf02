/*
 * Reuses the camera capture of KYCTakePhotoFragment and changes only the result code it reports.
 */
package com.drasavel.sport.main.security.view

/**
 * Takes the headshot; its path comes back with result code 1, the ID photo's with RESULT_OK.
 */
class TakeHeadShotFragment : KYCTakePhotoFragment() {

    override val resultCode: Int = 1
}
