package com.norvalia.crc.widget.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Stacks its children like a FrameLayout. The last child is the surface; a horizontal drag moves
 * it towards the start by up to the width of the first child, revealing that child behind it.
 * On release the surface settles open when dragged past half of that width, else closed. With a
 * single child nothing moves.
 */
class SwipeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downOffset = 0
    private var dragging = false

    /**
     * How far the surface is moved, in pixels: 0 is closed, a negative value shows the view
     * behind. Values are clamped to what the first child can fill.
     */
    var offset: Int = 0
        set(value) {
            field = value.coerceIn(-maxOffset(), 0)
            if (childCount > 1) getChildAt(childCount - 1).translationX = field.toFloat()
        }

    private fun maxOffset(): Int = if (childCount > 1) getChildAt(0).width else 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downOffset = offset
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Only a horizontal move past the slop is taken from the children, so their
                // clicks still work.
                if (maxOffset() > 0 && abs(ev.x - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downOffset = offset
                return maxOffset() > 0
            }
            MotionEvent.ACTION_MOVE -> {
                offset = downOffset + (event.x - downX).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = if (-offset > maxOffset() / 2) -maxOffset() else 0
                dragging = false
            }
        }
        return true
    }
}
