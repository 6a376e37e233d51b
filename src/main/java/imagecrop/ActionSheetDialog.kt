package imagecrop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.reader.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet with the two ways to get a profile photo: from the gallery or with the camera. */
class ActionSheetDialog : BottomSheetDialogFragment() {

    interface Listener {
        /** Choose a photo from the gallery. */
        fun onPrimaryAction()

        /** Take a photo with the camera. */
        fun onSecondaryAction()
    }

    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.account_action_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has no listener yet: its host, fragment or activity, is one
        if (listener == null) listener = parentFragment as? Listener ?: activity as? Listener
        view.findViewById<View>(R.id.action_sheet_gallery).setOnClickListener {
            dismiss()
            listener?.onPrimaryAction()
        }
        view.findViewById<View>(R.id.action_sheet_camera).setOnClickListener {
            dismiss()
            listener?.onSecondaryAction()
        }
        view.findViewById<View>(R.id.action_sheet_cancel).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: Listener): ActionSheetDialog = ActionSheetDialog().apply { this.listener = listener }
    }
}
