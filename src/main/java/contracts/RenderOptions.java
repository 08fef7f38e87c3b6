package contracts;

/**
 * The url of one resource the page renderer loads; a render context may point it elsewhere.
 */
public class RenderOptions {
    private String url;

    public RenderOptions(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** True for assets:// urls. */
    public boolean getAssetsUrl() {
        return url.startsWith("assets://");
    }
}
