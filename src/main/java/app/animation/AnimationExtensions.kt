/*
 * Builds a TransformState for a view with no transform string, giving its current starting state.
 */
package app.animation

import android.view.View

internal fun View.toTransformState(): TransformState = TransformState(null, this)
