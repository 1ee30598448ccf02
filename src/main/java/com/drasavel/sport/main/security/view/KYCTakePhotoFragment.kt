/*
 * Runs a one-shot camera capture with no view of its own. onCreate makes a timestamped JPEG file,
 * exposes it through a FileProvider URI and starts the camera with that URI as output.
 * onActivityResult then checks the file and finishes the host activity. photoFile is the only
 * state the two steps share, and the host activity ends once the camera returns or cannot be
 * started.
 */
package com.drasavel.sport.main.security.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.hl.ui.dialog.TopToast
import org.hl.libary.utils.FileStorageUtil
import java.io.File

/**
 * Takes the ID photo with the device camera and hands its path back to the screen that opened it,
 * as the result extra "photo" with resultCode.
 */
open class KYCTakePhotoFragment : Fragment() {

    /**
     * Code passed to setResult on success; subclasses override it so the caller can tell which
     * photo came back.
     */
    protected open val resultCode: Int = Activity.RESULT_OK

    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the capture is already under way, so the camera is not started a second
        // time.
        if (savedInstanceState != null) return
        // The millisecond timestamp gives each capture its own file name.
        val file = File(FileStorageUtil.getPictureDirPath(), "photo_${System.currentTimeMillis()}.jpg")
        // The directory must exist before the camera app can write the image into it.
        file.parentFile?.mkdirs()
        photoFile = file
        // getUriForFile needs a FileProvider declared with this authority whose paths cover the
        // picture directory, otherwise it throws.
        val uri = FileProvider.getUriForFile(requireContext(), "com.drasavel.sport.provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, 0)
        } catch (e: ActivityNotFoundException) {
            TopToast(requireContext()).showError("No camera available")
            requireActivity().finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photoFile
        // A cancel, a null photoFile or a camera that wrote nothing sets no result, so the caller
        // gets the activity's default cancelled result.
        if (resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            requireActivity().setResult(this.resultCode, Intent().putExtra("photo", file.absolutePath))
        }
        requireActivity().finish()
    }
}
