package views

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import co.drasalix.gallara.ramen.view.BottomToastView
import com.example.reader.R
import com.gallara.dynamicfeature.account.photo.view.CircleCroppableView

// The views of the photo editor (layout activity_photo_editor); back_button and loading_view are
// ids any screen with a back button or a loading overlay can use.

val Activity.rootView: View get() = findViewById(R.id.photo_editor_root)
val Activity.backButton: ImageView get() = findViewById(R.id.back_button)
val Activity.saveButton: View get() = findViewById(R.id.photo_editor_save)
val Activity.croppableImageHolder: ViewGroup get() = findViewById(R.id.photo_editor_image_holder)
val Activity.croppedImageView: ImageView get() = findViewById(R.id.photo_editor_image)
val Activity.circleCroppableView: CircleCroppableView get() = findViewById(R.id.photo_editor_crop)
val Activity.loadingView: View get() = findViewById(R.id.loading_view)
val Activity.bottomToastView: BottomToastView get() = findViewById(R.id.photo_editor_toast)
