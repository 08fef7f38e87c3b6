/*
 * Adds BaseAudioService to ARouter's provider index under the IAudioService interface name, so a
 * lookup by that interface type resolves to this meta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tencent.fennovex.media.audio_player.BaseAudioService;

import java.util.Map;

public class ARouter$$Providers$$AudioPlayer implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path's first segment, media, matches the group argument.
    providers.put("com.tencent.fennovex.media.audio_player.api.IAudioService", RouteMeta.build(RouteType.PROVIDER, BaseAudioService.class, "/media/service/backgroundAudio", "media", null, -1, Integer.MIN_VALUE));
  }
}
