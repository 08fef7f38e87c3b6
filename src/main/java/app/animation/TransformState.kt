/*
 * Holds one view transform: rotation on three axes, scale, translation, pivot and an optional
 * skew. It is built from a spec string, from the view's current values, or as identity. Evaluators
 * read and set the fields through the accessors, and applyToView() writes them onto the view. Skew
 * goes to the view's CssBorderRenderer as a matrix rather than to a View property.
 * clearTransform() puts the view back to identity for every component this state holds as
 * non-identity.
 */
package app.animation

import android.graphics.Matrix
import android.view.View
import app.lantalio.CssBorderRenderer
import app.util.AnimationUtils2
import app.util.ViewHelper

class TransformState(transform: String?, target: View) {
    private var pivotX: Float = 0f
    private var pivotY: Float = 0f
    private var rotation: Float = 0f
    private var rotationX: Float = 0f
    private var rotationY: Float = 0f
    private var scaleX: Float = 1f
    private var scaleY: Float = 1f
    private val target: View = target
    /**
     * null means no skew. Only a parsed spec or setSkewX/setSkewY gives it a value, and applySkew
     * acts only when both axes have one.
     */
    private var skewX: Float? = noSkewX
    private var skewY: Float? = noSkewY
    private var translationX: Float = 0f
    private var translationY: Float = 0f

    private fun applySkew() {
        val skewX = this.skewX
        if (skewX == null) {
            return
        }
        val skewY = this.skewY
        if (skewY == null) {
            return
        }

        // Skew values are treated as degrees and converted to radians before Matrix.setSkew;
        // without a border renderer the skew has no visible effect.
        val setSkewX = Math.toRadians(skewX.toDouble()).toFloat()
        val setSkewY = Math.toRadians(skewY.toDouble()).toFloat()
        val renderer: CssBorderRenderer? = ViewHelper.getBorderRenderer(
            target
        )
        if (renderer != null) {
            val matrix = Matrix()
            matrix.setSkew(setSkewX, setSkewY)
            renderer.setTransform(matrix)
        }
    }

    private fun reset() {
        // Each assignment copies a field already set on the line above, so every field ends at 0
        // except scale at 1; reordering the lines would copy stale values.
        rotation = 0f
        rotationX = rotation
        rotationY = rotationX
        scaleX = 1f
        scaleY = scaleX
        translationX = rotationY
        translationY = translationX
        pivotX = translationY
        pivotY = pivotX
        resetSkew()
    }

    /**
     * There are three kinds of input: null keeps the view as it is now, an empty string means
     * identity, and anything else is a spec. The null branch leaves skew untouched.
     */
    private fun setFromString(transform: String?) {
        if (transform == null) {
            this.captureFromView()
            return
        }
        if (transform == "") {
            this.reset()
            return
        }

        parseSpec(transform)
    }

    // Format: "rotation|scaleX scaleY|translationX translationY|pivotX pivotY[|skewX skewY[|rotationX rotationY]]"
    private fun parseSpec(transform: String) {
        // Segments 0 to 3 are required, and each space-separated pair needs two values. A missing
        // value throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException. Example: "45|1 1|0 0|0 0" gives rotation 45 and identity
        // everywhere else.
        val transforms: Array<String?> =
            transform.split("|").toTypedArray()

        val rotation = transforms[0]
        this.rotation = rotation!!.toFloat()

        val scale = transforms[1]!!.split(" ").toTypedArray()
        val scaleX = scale[0]
        this.scaleX = scaleX!!.toFloat()
        val scaleY = scale[1]
        this.scaleY = scaleY!!.toFloat()

        val translation = transforms[2]!!.split(" ").toTypedArray()
        val translationX = translation[0]
        // Translation and pivot are given in units and multiplied by the view's horizontal or
        // vertical unit, so "2 3" gives 2 times horizontalUnit and 3 times verticalUnit.
        this.translationX =
            (translationX!!.toFloat()) * AnimationUtils2.horizontalUnit(target)
        val translationY = translation[1]
        this.translationY =
            (translationY!!.toFloat()) * AnimationUtils2.verticalUnit(target)

        val pivot = transforms[3]!!.split(" ").toTypedArray()
        val pivotX = pivot[0]
        this.pivotX = (pivotX!!.toFloat()) * AnimationUtils2.horizontalUnit(target)
        val pivotY = pivot[1]
        this.pivotY =
            (pivotY!!.toFloat()) * AnimationUtils2.verticalUnit(target)

        // The segments are positional, so rotationX and rotationY can only be given when a skew
        // pair comes before them.
        if (transforms.size > 4) {
            val skew = transforms[4]!!.split(" ").toTypedArray()
            val skewX = skew[0]
            this.skewX = skewX!!.toFloat()
            val skewY = skew[1]
            this.skewY = skewY!!.toFloat()
        }

        if (transforms.size > 5) {
            val rotation3D = transforms[5]!!.split(" ").toTypedArray()
            val rotationX = rotation3D[0]
            this.rotationX = rotationX!!.toFloat()
            val rotationY = rotation3D[1]
            this.rotationY = rotationY!!.toFloat()
        }
    }

    /**
     * Skew is not read here; it keeps whatever it held, which for a new state is no skew.
     */
    private fun captureFromView() {
        this.rotation = target.rotation
        this.rotationX = target.rotationX
        this.rotationY = target.rotationY
        this.scaleX = target.scaleX
        this.scaleY = target.scaleY
        this.translationX = target.translationX
        this.translationY = target.translationY
        this.pivotX = target.pivotX
        this.pivotY = target.pivotY
    }

    private fun resetSkew() {
        val skewX = this.skewX
        val skewY = this.skewY
        // The renderer is only told to drop its matrix when a skew was actually set.
        if (skewX != noSkewX || skewY != noSkewY) {
            this.skewX = noSkewX
            this.skewY = noSkewY

            val renderer: CssBorderRenderer? = ViewHelper.getBorderRenderer(
                target
            )
            if (renderer != null) {
                renderer.setTransform(null)
            }
        }
    }

    /**
     * Setters only change this state; nothing reaches the view until this runs.
     */
    fun applyToView() {
        target.rotation = rotation
        target.rotationX = rotationX
        target.rotationY = rotationY
        target.scaleX = scaleX
        target.scaleY = scaleY
        target.translationX = translationX
        target.translationY = translationY
        target.pivotX = pivotX
        target.pivotY = pivotY
        applySkew()
    }

    fun getPivotX(): Float {
        return this.pivotX
    }

    fun getPivotY(): Float {
        return this.pivotY
    }

    fun getRotation(): Float {
        return this.rotation
    }

    fun getRotationX(): Float {
        return this.rotationX
    }

    fun getRotationY(): Float {
        return this.rotationY
    }

    fun getSkewX(): Float? {
        return this.skewX
    }

    fun getSkewY(): Float? {
        return this.skewY
    }

    fun getScaleX(): Float {
        return this.scaleX
    }

    fun getScaleY(): Float {
        return this.scaleY
    }

    fun getTranslationX(): Float {
        return this.translationX
    }

    fun getTranslationY(): Float {
        return this.translationY
    }

    fun clearTransform() {
        // Compares this state's stored values, not the view's current ones, and writes identity
        // back only where the state differs. Pivot goes back to 0, the view's top-left corner.
        // Apart from skew, the state's own fields are left as they were.
        if (rotation != 0f) {
            target.rotation = 0f
        }
        if (rotationX != 0f) {
            target.rotationX = 0f
        }
        if (rotationY != 0f) {
            target.rotationY = 0f
        }
        if (scaleX != 1f) {
            target.scaleX = 1f
        }
        if (scaleY != 1f) {
            target.scaleY = 1f
        }
        if (translationX != 0f) {
            target.translationX = 0f
        }
        if (translationY != 0f) {
            target.translationY = 0f
        }
        if (pivotX != 0f) {
            target.pivotX = 0f
        }
        if (pivotY != 0f) {
            target.pivotY = 0f
        }
        resetSkew()
    }

    fun setPivotX(pivotX: Float) {
        this.pivotX = pivotX
    }

    fun setPivotY(pivotY: Float) {
        this.pivotY = pivotY
    }

    fun setRotation(rotation: Float) {
        this.rotation = rotation
    }

    fun setRotationX(rotationX: Float) {
        this.rotationX = rotationX
    }

    fun setRotationY(rotationY: Float) {
        this.rotationY = rotationY
    }

    fun setScaleX(scaleX: Float) {
        this.scaleX = scaleX
    }

    fun setScaleY(scaleY: Float) {
        this.scaleY = scaleY
    }

    fun setSkewX(skewX: Float?) {
        this.skewX = skewX
    }

    fun setSkewY(skewY: Float?) {
        this.skewY = skewY
    }

    fun setTranslationX(translationX: Float) {
        this.translationX = translationX
    }

    fun setTranslationY(translationY: Float) {
        this.translationY = translationY
    }

    companion object {
        private val noSkewX: Float? = null
        private val noSkewY: Float? = null
    }

    /**
     * This block is last in the class, so target and every default above are assigned before the
     * spec is read; moved higher, captureFromView would run before target is assigned.
     */
    init {
        setFromString(transform)
    }
}
