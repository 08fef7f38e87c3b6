/*
 * Preload item for one fragment: when run it passes the preloader's listener to onViewLoaded. Its
 * priority is always 0, and its URL is the page_scheme argument or, failing that, the fragment's
 * hashCode as text.
 */
package evvivo.page;

import android.os.Bundle;

import app.preload.PreloadItem;

class PreloadCallback implements PreloadItem {
    final EvvivoFragment fragment;
    final Bundle bundle;

    PreloadCallback(EvvivoFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void load() {
        fragment.onViewLoaded(EvvivoFragment.getPreloader(fragment).getListener());
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getUrl() {
        return this.bundle.getString("page_scheme", "" + this.fragment.hashCode());
    }
}
