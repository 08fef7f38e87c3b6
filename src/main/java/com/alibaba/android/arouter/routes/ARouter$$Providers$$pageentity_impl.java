/*
 * Registers two providers in ARouter's provider index: AudioPlayerPanelManager for the
 * IAudioPanelManager interface name and PageService for IPageService. The two live in separate
 * groups, busi_audio and page.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.pageentity_impl.PageService;
import com.tencent.fortuneplat.pageentity_impl.jalderel.component.AudioPlayerPanelManager;

import java.util.Map;

public class ARouter$$Providers$$pageentity_impl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Group busi_audio matches the path's first segment, not the key's audio_player package.
    providers.put("com.tencent.fennovex.media.audio_player.api.IAudioPanelManager", RouteMeta.build(RouteType.PROVIDER, AudioPlayerPanelManager.class, "/busi_audio/component/audio_panel", "busi_audio", null, -1, Integer.MIN_VALUE));
    providers.put("com.tencent.fennovex.page.IPageService", RouteMeta.build(RouteType.PROVIDER, PageService.class, "/page/service/page", "page", null, -1, Integer.MIN_VALUE));
  }
}
