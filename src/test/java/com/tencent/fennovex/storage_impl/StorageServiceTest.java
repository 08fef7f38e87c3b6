package com.tencent.fennovex.storage_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import router2.RouterInitializer;
import router2.ServiceLocator;

/** The storage provider as pages use it: a file put into session storage comes back by its token. */
@RunWith(RobolectricTestRunner.class)
public class StorageServiceTest {

    @Test
    public void sessionStorageGivesTheFileBackByItsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the router so that ServiceLocator can return the storage service.
        RouterInitializer.init(app, false, null);
        IStorageService storage = ServiceLocator.get(IStorageService.class);
        File picked = new File(app.getCacheDir(), "picked.txt");
        Files.write(picked.toPath(), "receipt".getBytes(StandardCharsets.UTF_8));

        String token = storage.saveToAppSessionStorage(picked);

        assertTrue(token.startsWith("lctLocalResource://"));
        // Only contents are compared, so the returned file need not be the one that was saved.
        File back = storage.readFromAppSessionStorage(token);
        assertEquals("receipt", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
    }

    /** Two files put into session storage one after the other are both kept, under their own tokens. */
    @Test
    public void twoFilesSavedInARowAreBothKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        IStorageService storage = ServiceLocator.get(IStorageService.class);
        File first = new File(app.getCacheDir(), "first.txt");
        File second = new File(app.getCacheDir(), "second.txt");
        Files.write(first.toPath(), "front".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "back".getBytes(StandardCharsets.UTF_8));

        // Saved back to back with no read in between, so both entries must survive the second save
        // before either is read.
        String firstToken = storage.saveToAppSessionStorage(first);
        String secondToken = storage.saveToAppSessionStorage(second);

        assertEquals("front", new String(Files.readAllBytes(storage.readFromAppSessionStorage(firstToken).toPath()), StandardCharsets.UTF_8));
        assertEquals("back", new String(Files.readAllBytes(storage.readFromAppSessionStorage(secondToken).toPath()), StandardCharsets.UTF_8));
    }
}
