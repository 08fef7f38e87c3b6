/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.reshub.core;

public enum ResLoadRequestPriority { High, Normal, Low, Preload }
