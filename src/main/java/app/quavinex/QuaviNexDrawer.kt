/*
 * Draws notification badges onto a canvas at its top-right corner: a plain dot, a dot shown only
 * for a positive count, a pill holding the count text, or an image loaded from a drawable or an
 * asset. Every method lives on the companion and shares one Paint, so each call sets the colour it
 * needs before drawing.
 */
package app.quavinex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.display.DensityUtil
import app.common2.AppContext
import com.cybelio.kmm.business.whatsnew.widget.uidata.RedUIData
import com.tencent.fennovex.storage_impl.IStorageService
import com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper.custom.CustomUiData
import router.Router

class QuaviNexDrawer {
	companion object {

		val paint = Paint()

		//     默认
		fun drawDot(canvas: Canvas, redUIData: RedUIData) {
			paint.color = redUIData.colorInt
			val radius = DensityUtil.dpToPx(4F).toFloat()
			val offsetX: Float = DensityUtil.dpToPx(6F).toFloat()
			val offsetY: Float = DensityUtil.dpToPx(6F).toFloat()
			// With a 4dp radius and 6dp offsets, the centre lands 2dp left of the right edge and
			// 2dp below the top, so the dot spills past the corner.
			canvas.drawCircle(canvas.width.toFloat() + radius - offsetX, 0 - radius + offsetY, radius, paint)
		}

		//     默认
		fun drawDotIfVisible(canvas: Canvas, uiData: CustomUiData) {
			if (uiData.count > 0) {
				paint.color = uiData.color
				val radius = DensityUtil.dpToPx(4F).toFloat()
				val offsetX: Float = DensityUtil.dpToPx(6F).toFloat()
				val offsetY: Float = DensityUtil.dpToPx(6F).toFloat()
				canvas.drawCircle(canvas.width.toFloat() + radius - offsetX, 0 - radius + offsetY, radius, paint)
			}
		}

		//     显示数字
		fun drawCountBadge(canvas: Canvas, uiData: CustomUiData) {
			paint.color = uiData.color
			// 不显示
			if (!uiData.enabled && uiData.count <= 0) {
				return
			}
			val countText = uiData.getCountText()
			val textPaint = Paint()
			textPaint.setTextSize(DensityUtil.dpToPx(10F).toFloat())
			textPaint.setColor(Color.WHITE)
			val textRect = Rect()
			textPaint.getTextBounds(countText, 0, countText.length, textRect)
			val textWidth = DensityUtil.pxToDp(textRect.width())
			val textHeight = DensityUtil.pxToDp(textRect.height())
			val lrPadding = 5F
			// Width is worked out in dp: text 12dp wide gives max(16, 12 + 10) = 22dp, which spans
			// 11dp on either side of the right edge.
			val totalWidth = Math.max(16F, textWidth + 2 * lrPadding)
			// A 16dp corner radius is more than half the 16dp height, which gives the pill round
			// ends.
			val radius = DensityUtil.dpToPx(16F).toFloat()
			val midX = DensityUtil.pxToDp(canvas.width)
			val midY = DensityUtil.pxToDp(0)
			canvas.drawRoundRect(
				DensityUtil.dpToPx(midX - totalWidth / 2).toFloat(),
				DensityUtil.dpToPx(midY - 8).toFloat(),
				DensityUtil.dpToPx(midX + totalWidth / 2).toFloat(),
				DensityUtil.dpToPx(midY + 8).toFloat(),
				radius, radius, paint
			)
			canvas.drawText(
				countText, DensityUtil.dpToPx(midX - textWidth / 2).toFloat(), DensityUtil.dpToPx(midY + textHeight / 2).toFloat(), textPaint
			)
		}

		//     显示图片
		fun drawIconBadge(canvas: Canvas, redUIData: RedUIData) {
			val url = redUIData.picPath
			var bitmap: Bitmap? = null
			if (url.startsWith("ids://")) {
				val resources = AppContext.application.resources
				val packageName = AppContext.getPackageName()
				bitmap = BitmapFactory.decodeResource(
					resources, resources.getIdentifier(url.replace("ids://", ""), "drawable", packageName)
				)
			} else if (url.startsWith("assets://")) {
				bitmap = Router.getService(IStorageService::class.java).assets().getBitmap(url)
			}
			if (bitmap != null) {
				val offsetX: Float = DensityUtil.dpToPx(6F).toFloat()
				val offsetY: Float = DensityUtil.dpToPx(6F).toFloat()
				// The bitmap's left edge sits 6dp inside the right edge and its bottom 6dp below
				// the top, so it overhangs the top-right corner.
				canvas.drawBitmap(bitmap, canvas.width - offsetX, 0 - bitmap.height + offsetY, paint)
			}
		}
	}
}
