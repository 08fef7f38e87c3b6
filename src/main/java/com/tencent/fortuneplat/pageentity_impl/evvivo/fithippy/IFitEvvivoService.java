/*
 * Marker type under which ARouter resolves the fithippy service as an IProvider.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.fithippy;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFitEvvivoService extends IProvider {
}
