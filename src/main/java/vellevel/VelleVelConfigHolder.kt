/*
 * Holds one shared config object built from a fixed name and version.
 */
package vellevel

import com.tencent.raft.measure.config.RAFTComConfig

class VelleVelConfigHolder {
    companion object{
        val config = RAFTComConfig("VelleVel-Android", "4.1.33.3")
    }
}
