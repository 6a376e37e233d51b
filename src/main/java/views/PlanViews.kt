package views

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.reader.R

// The views of the plans screen (layout plan_activity); its back button and loading view are the shared
// back_button and loading_view.

val Activity.firstFeatureTextView: TextView get() = findViewById(R.id.plan_feature_first_text)
val Activity.secondFeatureTextView: TextView get() = findViewById(R.id.plan_feature_second_text)
val Activity.thirdFeatureTextView: TextView get() = findViewById(R.id.plan_feature_third_text)
val Activity.fourthFeatureTextView: TextView get() = findViewById(R.id.plan_feature_fourth_text)
val Activity.fifthFeatureTextView: TextView get() = findViewById(R.id.plan_feature_fifth_text)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.plan_list)
