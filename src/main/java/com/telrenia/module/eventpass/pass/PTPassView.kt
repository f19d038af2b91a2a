/*
 * Draws a background image with a second bitmap overlaid at a rectangle given in background-image
 * coordinates. Each measure pass copies the image matrix into matrixValues, and updateDestRect
 * maps the stored rectangle into view pixels in destRect, which onDraw fills with the overlay.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import com.telrenia.module.eventpass.models.PositionedBitmap

class PTPassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    // Need to handle scaling properly to draw barcode in correct position
    private val matrixValues = FloatArray(9)
    private var barcodeBitmap: Bitmap? = null
    private var barcodePos: Rect? = null
    private val destRect = Rect()

    /**
     * Reads only the scale and translation entries: with scale 2 and translation 10, a left edge
     * of 5 lands at 20. Before any measure the array is all zeros, so scale falls back to 1 and
     * translation to 0.
     */
    private fun updateDestRect() {
        val pos = barcodePos ?: return
        
        // Each axis uses its own scale factor
        val scaleX = if (matrixValues[Matrix.MSCALE_X] > 0) matrixValues[Matrix.MSCALE_X] else 1f
        val scaleY = if (matrixValues[Matrix.MSCALE_Y] > 0) matrixValues[Matrix.MSCALE_Y] else 1f
        
        val transX = matrixValues[Matrix.MTRANS_X]
        val transY = matrixValues[Matrix.MTRANS_Y]
        
        destRect.left = (transX + pos.left * scaleX).toInt()
        destRect.right = (transX + pos.right * scaleX).toInt()
        destRect.top = (transY + pos.top * scaleY).toInt()
        destRect.bottom = (transY + pos.bottom * scaleY).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        barcodeBitmap?.let {
            // A null source rectangle stretches the whole bitmap into destRect.
            canvas?.drawBitmap(it, null, destRect, null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageMatrix.getValues(matrixValues)
        updateDestRect()
    }

    fun setBackground(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    fun setBarcode(spec: PositionedBitmap) {
        barcodeBitmap = spec.bmp
        barcodePos = spec.pos
        // Uses the matrix values copied at the last measure; postInvalidate schedules the redraw.
        updateDestRect()
        postInvalidate()
    }
}
