package app.imagepicker;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.loader.IBridgeMediaLoader;
import com.luck.picture.lib.loader.LocalMediaPageLoader;
import com.luck.picture.lib.basic.IBridgeLoaderFactory;

import app.common2.AppContext;

/**
 * Media loader for the picker: the library's paged MediaStore loader, with the running picker's
 * config (the album syncs its counts page by page).
 */
class LoaderEngine implements IBridgeLoaderFactory {
    @Override
    public IBridgeMediaLoader onCreateLoader() {
        return new LocalMediaPageLoader(AppContext.get(), SelectorProviders.getInstance().getSelectorConfig());
    }
}
