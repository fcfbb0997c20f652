/*
 * Reserves a gap one dp wide next to each qualifying item in getItemOffsets and paints a rectangle
 * into that same gap in onDraw. Both methods use hasDivider, so the space that is reserved and the
 * lines that are drawn always match.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip

/**
 * A one-dp line after each item: below it in a vertical list, right of it in a horizontal one.
 * The last item gets one only when drawLastDivider is set.
 */
class DividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val drawLastDivider: Boolean
) : RecyclerView.ItemDecoration() {

    companion object {
        const val VERTICAL = LinearLayout.VERTICAL
        const val HORIZONTAL = LinearLayout.HORIZONTAL
    }

    /**
     * Thickness in pixels, used both for the reserved gap and for the drawn rectangle.
     */
    private val size = context.dip(1)
    private val paint = Paint()

    fun setDividerColor(color: Int) {
        paint.color = color
    }

    /**
     * Every item before the last qualifies: with 5 items, positions 0 to 3 pass, and position 4
     * passes only when drawLastDivider is set.
     */
    private fun hasDivider(view: View, parent: RecyclerView): Boolean =
        drawLastDivider || parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(view, parent)) return
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only children that are currently attached are drawn, and the paint stays black until
        // setDividerColor is called.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            if (orientation == VERTICAL) {
                canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                canvas.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
