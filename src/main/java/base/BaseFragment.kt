package base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A screen shown over the current one as a bottom sheet, opened with show(fragmentManager, tag). */
abstract class BaseFragment : BottomSheetDialogFragment()
