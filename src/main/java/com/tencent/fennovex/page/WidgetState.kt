/*
 * Collects a flow only while a lifecycle owner is at least in a given state.
 */
package com.tencent.fennovex.page

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> Flow<T>.collectOnLifeCycle(lifecycleOwner: LifecycleOwner,
                      minLifeState: Lifecycle.State = Lifecycle.State.STARTED,
                      collector: (T) -> Unit){
    lifecycleOwner.lifecycleScope.launch {
        // repeatOnLifecycle cancels collection when the owner falls below minLifeState and starts
        // a fresh collect when it reaches that state again.
        lifecycleOwner.repeatOnLifecycle(minLifeState) { this@collectOnLifeCycle.collect(collector) }
    }
}
