/*
 * Holds one public and one private integer constant in a named companion object.
 */
package whatsnew3

class WnConstants {

  companion object WnConstantsCompanion {

    private val secondValue = 2
    val firstValue = 1

  }

}
