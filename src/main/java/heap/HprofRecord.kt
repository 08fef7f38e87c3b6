/*
 * Nested sealed hierarchy in which HprofRecordLeaf is the only class that can be instantiated, so
 * a when over these types can be exhaustive.
 */
package heap

internal sealed class HprofRecord {

    sealed class HprofRecordBase : HprofRecord() {

        sealed class HprofRecordSub : HprofRecordBase() {

            class HprofRecordLeaf : HprofRecordSub()
        }
    }

}
