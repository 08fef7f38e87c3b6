/*
 * Maps each primitive type to its HPROF type code and size in bytes, and indexes both by that code
 * in companion-object maps.
 */
package shark

enum class PrimitiveType(
  private val hprofType: Int,
  private val byteSize: Int
) {
  BOOLEAN(4, 1),
  CHAR(5, 2),
  FLOAT(6, 4),
  DOUBLE(7, 8),
  BYTE(8, 1),
  SHORT(9, 2),
  INT(10, 4),
  LONG(11, 8);

  companion object {
    private val byteSizeByHprofType = values().associate {
      Pair(it.hprofType, it.byteSize)
    }
    private val primitiveTypeByHprofType = values().associate {
      Pair(it.hprofType, it)
    }

  }
}
