package co.drasalix.gallara.ramen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import app.core.ViewUtils
import app.ui.ActivityUtils

/*
 * C: Text view that fades in, stays for a while and fades out again.
 */

class BottomToastView(_context: Context, attrs: AttributeSet?) : AppCompatTextView(_context, attrs) 
{
	// C: Animator for show/hide transitions.
	
	private var currentAnimator: AnimatorSet? = null
	/**
	 * Set while a hide animation runs, so repeated hide calls start only one fade.
	 */
	private var hiding = false
	
	companion object 
	{
		// M: Scales the view height with the animated alpha.
		
		private fun updateHeight(view: BottomToastView, height: Int, valueAnimator: ValueAnimator) 
		{
			// Height follows alpha, so a 120px view at alpha 0.5 is 60px tall.
			val alpha = valueAnimator.animatedValue as Float
			val layoutParams = view.layoutParams
			layoutParams.height = (alpha * height).toInt()
			// Reassigning the params makes the view lay out again at the new height.
			view.layoutParams = layoutParams
		}
	}
	
	// M: Returns view height.
	
	private val viewHeight: Int 
	get()
	{
		// C: One or two lines of text, depending on the text width,
		// plus vertical padding.
		
		return lineHeight * 
		(if (paint.measureText(text.toString()) >
		ViewUtils.getScreenWidth() - ActivityUtils.dpToPx(16) * 4) 2 else 1) +
		+ ActivityUtils.dpToPx(16) * 2
	}
	
	private fun createFadeAnimator(_alpha0: Float, _alpha1: Float): ObjectAnimator 
	{
		// Starts from the passed alpha, so an interrupted fade continues from where it stopped.
		val animator = ObjectAnimator.ofFloat(this, "alpha", _alpha0, _alpha1)
		animator.duration = 300
		animator.interpolator = DecelerateInterpolator()
		
		// C: Full height, measured before animating.
		
		val heightToAdd = viewHeight
		// The height is measured when the animator is built. For show, that is right after the new
		// text is set.
		animator.addUpdateListener { animation ->
			updateHeight(this@BottomToastView, heightToAdd, animation) 
		}
		return animator
	}
	
	private fun createFadeOutAnimator(_alpha: Float = 1f): ObjectAnimator 
	{
		return createFadeAnimator(_alpha, 0f)
	}
	
	private fun createDelayAnimator(): ObjectAnimator 
	{
		// Holds alpha at 1 for 3 s. With no height listener, the height stays where the fade-in
		// left it. A full show lasts 300 + 3000 + 300 = 3600 ms.
		val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f)
		animator.duration = 3000
		return animator
	}
	
	private fun createFadeInAnimator(alpha: Float): ObjectAnimator 
	{
		return createFadeAnimator(alpha, 1f)
	}
	
	// M: Hides.
	
	fun hide() 
	{
		// C: Ignores subsequent requests.
		
		if (hiding) 
		{
			return
		}
		// When an earlier animation has already finished, the view is hidden and there is nothing
		// to fade.
		if (currentAnimator != null && !currentAnimator!!.isRunning) 
		{
			return
		}
		hiding = true
		if (currentAnimator != null) 
		{
			// Cancelling a show leaves alpha where it stopped. The alpha read below is taken after that.
			currentAnimator!!.cancel()
		}
		
		// C: Animates and makes fade.
		
		val set = AnimatorSet()
		set.play(createFadeOutAnimator(alpha))
		set.addListener(object : AnimatorListenerAdapter() 
		{
			override fun onAnimationEnd(animation: Animator) 
			{
				// C: Allows for next hide.
				
				hiding = false
			}
		})
		set.start()
		currentAnimator = set
	}
	
	// M: Shows.
	
	fun show(msg: String) 
	{
		// C: 1. Sets message.
		
		text = msg
		
		// C: 2. Resets.
		
		if (currentAnimator != null) 
		{
			currentAnimator!!.end()
		}
		
		// C: 3. Animates, with fade in/out.
		
		val set = AnimatorSet()
		// Fades in from the current alpha. If the previous set was a hide, ending it above ran its
		// listener and cleared hiding.
		set.playSequentially(createFadeInAnimator(alpha),
				createDelayAnimator(), createFadeOutAnimator())
		set.start()
		currentAnimator = set
	}
}
