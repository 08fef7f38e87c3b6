/* Stand-in for the privacy-monitor SDK's config object (shrunk name sg.d_2, the maker's): called members only. */
package sg;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final List<String> paths = new ArrayList<>();

    public d_2 add(String path) {
        paths.add(path);
        return this;
    }

    /** The config entries (paths) this config holds. */
    public List<String> d() {
        return paths;
    }
}
