/*
 * Draws a close control over a transparent background: a filled black circle, a white ring and a
 * white diagonal cross. All geometry is recomputed from the current view size on each draw. Margin
 * and stroke width are converted from dp once, when the view is constructed, using the system
 * display density.
 */
package com.dranetor.browser.advertisement

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CloseButton(context: Context, attrs: AttributeSet) : AppCompatButton(context, attrs) {
    private val paint: Paint = Paint()
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private var crossHalfLength = 0f
    /**
     * A stroke is drawn centred on the circle's edge, so half of the 2 dp stroke lies outside the
     * radius; the 1 dp margin keeps that half inside the view bounds.
     */
    private var margin: Int = dpToPx(1f)
    private var strokeWidth: Int = dpToPx(2f)

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun dpToPx(dp: Float): Int {
        // The density comes from the system Resources rather than from the view's context; for
        // example, density 3 gives a margin of 3 px and a stroke of 6 px.
        return Math.round(dp *  Resources.getSystem().displayMetrics.density)
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        centerX = (width / 2).toFloat()
        centerY = (height / 2).toFloat()
        // For a 48 by 40 view at density 2, radius is 20 - 2 = 18 and crossHalfLength is about
        // 12.73, so both diagonals end exactly on the circle.
        radius = (Math.min(height, width)/2.0-margin).toFloat()
        //直线x轴正向偏移45度
        crossHalfLength = (radius/1.4142f)
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        //画实心圆
        canvas.drawCircle(centerX, centerY, radius, paint)
        paint.color = Color.WHITE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.STROKE
        //画空心圆
        canvas.drawCircle(centerX, centerY, radius, paint)
        //画直线
        //1.中心x轴正向
        canvas.drawLine(centerX-crossHalfLength, centerY-crossHalfLength, centerX+crossHalfLength, centerY+crossHalfLength, paint)
        //2.中心x轴负向
        canvas.drawLine(centerX+crossHalfLength, centerY-crossHalfLength, centerX-crossHalfLength, centerY+crossHalfLength, paint)
    }


}
