package lifecycle;

import android.content.Intent;

/**
 * Hooks matching activity callbacks: intents, new intents, activity results and destruction, plus
 * a sync flag.
 */
public interface ActivityHandler {

    boolean isSync();

    void handleIntent(Intent intent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
