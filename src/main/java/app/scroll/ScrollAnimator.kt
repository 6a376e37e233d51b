/*
 * Drives three kinds of motion for a scrolling view and reports progress through two callbacks:
 * flings, bounce animations and zoom animations. A fling runs on an OverScroller and only advances
 * when computeScroll is called once per frame. Bounces and zooms run on a single ValueAnimator
 * that lasts 400 ms and decelerates. At most one ValueAnimator is held at a time, because each
 * start cancels the current animation and any fling first. The flinging, bouncing and dragging
 * flags make up isAnimating. Each listener keeps its own cancelled flag, so a cancelled animation
 * does not send its normal end callbacks.
 */
package app.scroll

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import app.page.ScrollState

class ScrollAnimator(
        context: Context,
        private val renderCallback: RenderCallback
) {
    private val scroller = OverScroller(context)

    private val interpolator = DecelerateInterpolator()
    private var animator: ValueAnimator? = null
    private var flinging = false
    private var bouncing = false
    private var dragging = false
    private var callback: ScrollCallback? = null

    val isAnimating: Boolean
        get() = flinging || bouncing || dragging

    val isDragging: Boolean
        get() = dragging

    fun setScrollState(state: ScrollState) {
        if (state === ScrollState.SCROLL) {
            scroller.setFriction(ViewConfiguration.getScrollFriction())
        } else if (state === ScrollState.PAGE) {
            // In PAGE mode friction is twelve times the system value, so a fling of the same
            // velocity travels a much shorter distance than in SCROLL mode.
            scroller.setFriction(ViewConfiguration.getScrollFriction() * 12.0f)
        }
    }

    fun setCallback(callBack: ScrollCallback) {
        this.callback = callBack
    }

    fun fling(startPos: Point, velocity: Point, minX: Int, maxX: Int, minY: Int, maxY: Int) {
        cancelAnimation()

        flinging = true
        scroller.fling(startPos.x, startPos.y, velocity.x, velocity.y, minX, maxX, minY, maxY)
    }

    fun startBounce(from: Float, to: Float) {
        animateBounce(from, to)
        // Set after animateBounce, because cancelling a previous bounce inside it clears bouncing
        // through BounceListener.onAnimationCancel.
        bouncing = true
    }

    fun animateBounce(fromScale: Float, toScale: Float) {
        cancelAnimation()

        // Progress runs from 1 down to 0; the listener maps it onto the scale range
        val anim = ValueAnimator.ofFloat(1.0f, 0.0f)
        startAnimation(anim, BounceListener(fromScale, toScale)).start()

    }

    fun startZoom(centerPos: PointF, from: Float, to: Float) {
        animateZoom(centerPos, from, to)
        // Set after animateZoom for the same reason: a cancelled zoom listener clears dragging.
        dragging = true
    }

    private fun animateZoom(centerPos: PointF, from: Float, to: Float) {
        cancelAnimation()

        val anim = ValueAnimator.ofFloat(from, to)
        startAnimation(anim, ZoomListener(centerPos)).start()
    }

    private fun startAnimation(anim: ValueAnimator, listener: AnimatorListenerAdapter): ValueAnimator {
        animator = anim
        anim.interpolator = interpolator
        // The cast requires every listener passed in to also implement AnimatorUpdateListener, as
        // ZoomListener and BounceListener both do.
        anim.addUpdateListener(listener as ValueAnimator.AnimatorUpdateListener)
        anim.addListener(listener)
        anim.duration = 400L
        return anim
    }

    fun cancelAnimation() {
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }

        stopFling()
    }

    fun stopFling() {
        if (flinging) {
            flinging = false
            // forceFinished makes the next computeScrollOffset return false. Because flinging is
            // already false by then, computeScroll sends no end callbacks for a stopped fling.
            scroller.forceFinished(true)
        }
    }

    fun computeScroll() {
        // Returns true while the fling is still moving. Once it settles, the else branch sends
        // onScrollEnd and onScrollFinished once, because it clears flinging first.
        if (scroller.computeScrollOffset()) {
            callback?.onScrolled(scroller.currX, scroller.currY)
            renderCallback.onRender()
        } else if (flinging) {
            flinging = false
            renderCallback.onScrollEnd()
            callback?.onScrollFinished()
        }
    }

    inner class ZoomListener(private val center: PointF) : AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
        private var cancelled = false

        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The animated value is the scale itself, running from the from value to the to value,
            // and it is passed on with the fixed zoom center.
            val scale = animation.animatedValue as Float
            callback?.onZoom(scale, center)
        }

        override fun onAnimationEnd(animation: Animator) {
            // ValueAnimator.cancel also calls onAnimationEnd, so a cancelled zoom skips the render
            // and finish callbacks.
            if (cancelled) return
            dragging = false
            renderCallback.onRender()
            callback?.onScrollFinished()
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
            dragging = false
        }

    }


    inner class BounceListener(startScale: Float, private val endScale: Float) : AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
        private val scaleDiff = endScale - startScale
        private var cancelled = false

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val progress = animation.animatedValue as Float

            // progress runs from 1 to 0, so scale goes from startScale to endScale. For example,
            // with a start of 1.0 and an end of 2.0, a progress of 0.25 gives 2.0 - 1.0 * 0.25 =
            // 1.75.
            val scale = endScale - (scaleDiff * progress)

            callback?.onPosition(scale)

            renderCallback.onRender()
        }

        override fun onAnimationEnd(animation: Animator) {
            // On cancel, onScrollEnd has already been sent by onAnimationCancel, and
            // onBounceSettled is withheld.
            if (cancelled) return
            renderCallback.onScrollEnd()
            bouncing = false
            renderCallback.onBounceSettled()
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
            renderCallback.onScrollEnd()
            bouncing = false
        }
    }

}
