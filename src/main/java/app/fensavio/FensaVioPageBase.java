/*
 * Page container that runs a fixed sequence of overridable hooks through its lifecycle, with every
 * hook empty here.
 */
package app.fensavio;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class FensaVioPageBase extends ListContainer {

    private static final Unit notifyViewReady(FensaVioPageBase page) {
        page.onViewReady();
        return Unit.INSTANCE;
    }

    public abstract Function1<ListContainer, Unit> createInitializer();

    public final render.RenderManager getRenderManager() {
        return getRenderer().getRenderManager();
    }

    @Override
    public String getViewName() {
        return "FensaVio";
    }

    public void onAfterStop() {
    }

    public void onAfterViewSetup() {
    }

    public void onBeforeStart() {
    }

    /**
     * The order is superclass setup, onSetupViews, onPrepareRender, then the subclass initializer
     * invoked on this page, then onAfterViewSetup. onViewReady runs later, once the renderer fires
     * the ready callback registered here.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        onSetupViews();
        onPrepareRender();
        createInitializer().invoke(this);
        onAfterViewSetup();
        getRenderer().invokeOnReady(() -> notifyViewReady(this));
    }

    public void onPrepareRender() {
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public void onSetupViews() {
    }

    /**
     * onBeforeStart and then onWindowAppear run after the superclass start.
     */
    @Override
    public void onStart() {
        super.onStart();
        onBeforeStart();
        onWindowAppear();
    }

    @Override
    public void onStop() {
        super.onStop();
        onAfterStop();
    }

    public void onViewReady() {
    }

    public void onWindowAppear() {
    }

    @Override
    public boolean shouldUseCustomLayout() {
        return isCustomLayoutEnabled();
    }
}
