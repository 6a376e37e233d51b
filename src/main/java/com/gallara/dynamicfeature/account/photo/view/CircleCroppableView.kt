/*
 * Draws a translucent overlay with a circular hole and lets the user move and resize the square
 * crop area that the circle is inscribed in. One RectF, cropArea, is shared by the drag handler
 * and the scale listener, so their changes show up on the next draw. Touch events go to the scale
 * detector first and fall back to single-finger dragging.
 */
package com.gallara.dynamicfeature.account.photo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.core.AndroidVersions
import app.crop.CropHandler
import app.crop.CropScaleListener
import kotlin.math.min

class CircleCroppableView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : View(context, attributeSet, defStyleAttr) {

    /**
     * Computed on first access from the measured size, so it must not be read before layout. For a
     * 1000 by 600 view the side is 480, giving left 260, top 60, right 740 and bottom 540.
     */
    val cropArea by lazy {
        RectF().apply {
            val width = min(this@CircleCroppableView.width, height) * 0.8f
            val left = (this@CircleCroppableView.width - width) / 2
            val top = (height - width) / 2
            this.left = left
            this.top = top
            right = this@CircleCroppableView.width - left
            bottom = height - top
        }
    }

    private val squareHelper by lazy {
        CropHandler(cropArea, width, height)
    }

    private val scaleHelper by lazy {
        CropScaleListener(cropArea, width, height)
    }

    private val scaleGestureDetector by lazy {
        ScaleGestureDetector(context, scaleHelper)
    }

    private val overlayPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#CCf7f7f7")
    }

    override fun onDraw(canvas: Canvas) {
        drawOverlay(canvas)
    }

    /**
     * While a pinch is in progress the drag path is skipped, so the two gestures do not move the
     * area at once.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false

        scaleGestureDetector.onTouchEvent(event)

        return when {
            scaleGestureDetector.isInProgress -> {
                resetTouchIntercept()
                true
            }
            else -> handleTouch(event)
        }
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false for a press outside the area means this view receives no further
                // events of that gesture.
                if (squareHelper.isOutside(event.x, event.y)) {
                    return false
                } else {
                    squareHelper.beginDrag(event.x, event.y)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                squareHelper.dragTo(event.x, event.y)
                resetTouchIntercept()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetTouchIntercept()
            }
        }
        return true
    }

    private fun drawOverlay(canvas: Canvas) {
        if (AndroidVersions.isDebug()) {
            canvas.apply {
                save()
                // DIFFERENCE clips out the circle, so the paint covers everything except it; save
                // and restore keep the clip out of later drawing.
                clipPath(getEmptyPath(), Region.Op.DIFFERENCE)
                drawPaint(overlayPaint)
                restore()
            }
        }
    }

    private fun getEmptyPath(): Path {
        return Path().apply {
            addCircle(
                cropArea.centerX(),
                cropArea.centerY(),
                cropArea.width() / 2,
                Path.Direction.CW
            )
        }
    }

    private fun resetTouchIntercept() {
        parent.requestDisallowInterceptTouchEvent(false)
        invalidate()
    }
}
