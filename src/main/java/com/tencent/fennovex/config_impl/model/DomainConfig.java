/*
 * Declares an empty kept model type with no fields or behaviour.
 */
package com.tencent.fennovex.config_impl.model;

import androidx.annotation.Keep;

@Keep
public class DomainConfig {
}
