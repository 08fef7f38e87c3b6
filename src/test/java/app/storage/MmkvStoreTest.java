/*
 * Writes "tab" to the default store and to the uin_1 store, then reads it back through each
 * factory method that takes a name. An empty name and "global" reach the default store, and uin_1
 * reaches its own. Removing the key through createEmpty() clears it from the default store and
 * leaves uin_1's value.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.ResultFactory;

@RunWith(RobolectricTestRunner.class)
public class MmkvStoreTest {

    /** The default store is "global" under each of its names; a store opened by name keeps its own values. */
    @Test
    public void defaultAndNamedStoresAreApart() {
        ResultFactory.FACTORY.getStorage().putString("tab", "home");
        ResultFactory.FACTORY.getStore("uin_1").putString("tab", "mine");

        assertEquals("home", ResultFactory.FACTORY.createWithMessage("").getString("tab", null));
        assertEquals("home", new MmkvStore("global").getString2("tab", null));
        assertEquals("mine", ResultFactory.FACTORY.createWithMessage("uin_1").getString("tab", null));

        ResultFactory.FACTORY.createEmpty().remove("tab");
        assertFalse(ResultFactory.FACTORY.getDefault().contains("tab"));
        assertEquals("mine", ResultFactory.FACTORY.storeFor("uin_1").getString("tab", null));
    }
}
