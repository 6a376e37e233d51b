package viewutil

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import co.drasalix.gallara.ramen.R

// The views of a book thumbnail (layout article_book_thumbnail).

fun findThumbnailImageView(view: View): ImageView = view.findViewById(R.id.thumbnailImage)
fun findProgressBarInView(view: View): ProgressBar = view.findViewById(R.id.progressBar)
