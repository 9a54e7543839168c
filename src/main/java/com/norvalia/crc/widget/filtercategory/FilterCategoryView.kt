/*
 * A custom FrameLayout that reads a hint from XML attributes, inflates its layout and switches
 * between two states. In the empty state only the hint shows. In the filled state the hint becomes
 * a label above the entered text. setText picks the state, and a null or empty string falls back
 * to the hint. Click listeners go to the inflated root view.
 */
package com.norvalia.crc.widget.filtercategory

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.norvalia.crc.R

class FilterCategoryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var rootView: ViewGroup? = null
    private var viewHint: TextView? = null
    private var viewLabel: TextView? = null
    private var viewText: TextView? = null
    private var hint: String = ""
    private var text: String = ""

    init {
        // The TypedArray is recycled in finally so it is released even if reading throws, and hint
        // stays empty when the attribute is unset.
        context.obtainStyledAttributes(attrs, R.styleable.FilterCategoryView).run {
            try {
                hint = getString(R.styleable.FilterCategoryView_categoryHint) ?: ""
            } finally {
                this.recycle()
            }
        }

        // Must run after hint is read, because initView writes hint into the hint view.
        initView()
    }

    constructor(context: Context) : this(context, null)

    private fun initView() {
        View.inflate(context, R.layout.filter_category_view, this)

        rootView = findViewById(R.id.rootView)
        viewHint = findViewById(R.id.textHint)
        viewLabel = findViewById(R.id.label)
        viewText = findViewById(R.id.text)

        viewHint!!.visibility = View.VISIBLE
        viewHint!!.text = hint

        // INVISIBLE rather than GONE keeps the label and text space reserved, so switching states
        // does not change the view's size.
        viewLabel!!.visibility = View.INVISIBLE
        viewText!!.visibility = View.INVISIBLE
    }

    fun setText(text: String?) {
        if (text == null || text.isEmpty()) {
            this.text = ""
            showHint()
        } else {
            this.text = text
            showText()
        }
    }

    private fun showHint() {
        viewHint!!.visibility = View.VISIBLE
        viewLabel!!.visibility = View.INVISIBLE
        viewText!!.visibility = View.INVISIBLE
        viewHint!!.text = hint
    }

    private fun showText() {
        viewHint!!.visibility = View.INVISIBLE
        viewLabel!!.visibility = View.VISIBLE
        viewText!!.visibility = View.VISIBLE
        viewLabel!!.text = hint
        viewText!!.text = text
    }

    /**
     * The listener goes to the inner root view rather than to this frame.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        rootView?.setOnClickListener(l)
    }
}
