package co.drasalix.gallara.ramen.view

import transform.RoundedTransformation
import app.navigation.DimenIds
import app.navigation.DrawableIds
import app.navigation.LayoutIds
import app.ui.ActivityUtils
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback as LoadCallback
import viewutil.findThumbnailImageView
import viewutil.findProgressBarInView

/*
 * C: Book thumbnail frame view.
 */

class BookThumbnail(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
{
	// M: Constructor.
	
	init
	{
		// M: Inflates layout.
		
		inflateLayout(context)
	}
	
	// M: Inflates layout.
	
	private fun inflateLayout(_context: Context) 
	{
		// Passing this as the root attaches the inflated layout to this view.
		inflate(_context, LayoutIds.bookThumbnail, this)
	}
	
	// M: Loads image.
	
	fun loadImage(url: String,
				  radius: Int = resources.getDimension(DimenIds.thumbnailCornerRadius).toInt()) 
	{
		// M: Clears background and makes progress visible.
		
		findThumbnailImageView(this).background = null
		// The progress bar stays visible until one of the load callbacks below runs.
		findProgressBarInView(this).visibility = View.VISIBLE
		
		// M: Sets transformation with the given radius.
		
		val transformation = RoundedTransformation(radius, 0)
		
		// M: Loads image.
		
		Picasso.get().load(url).fit().centerCrop()
				.transform(transformation).into(findThumbnailImageView(this), object : LoadCallback 
		{
			// M: Handles callbacks for loading image.
			
			override fun onSuccess() 
			{
				// M: Makes progress bar gone.
				
				findProgressBarInView(this@BookThumbnail).visibility = View.GONE
			}
	
			// Failure hides the progress bar too, so it never keeps spinning after a failed load.
			override fun onError(e: Exception?) 
			{
				findProgressBarInView(this@BookThumbnail).visibility = View.GONE
			}
		})
	}
	
	// M: Loads placeholder drawable.
	
	fun loadPlaceholder() 
	{
		val imageView = findThumbnailImageView(this)
		// Uses a fixed 4dp corner radius, not the dimension resource, and leaves the progress bar
		// untouched.
		Picasso.get().load(DrawableIds.thumbnailPlaceholder)
				.transform(RoundedTransformation(ActivityUtils.dpToPx(4), 0)).into(imageView)
	}
}
