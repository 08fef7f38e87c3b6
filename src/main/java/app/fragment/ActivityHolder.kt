/*
 * Abstract base storing the FragmentActivity given to its constructor for subclasses.
 */
package app.fragment

import androidx.fragment.app.FragmentActivity

abstract class ActivityHolder(activity: FragmentActivity) {
  val activity: FragmentActivity = activity
}
