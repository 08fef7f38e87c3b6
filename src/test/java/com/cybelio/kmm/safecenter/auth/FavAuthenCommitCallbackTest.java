package com.cybelio.kmm.safecenter.auth;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class FavAuthenCommitCallbackTest {

    /** A client that answers through onResult reaches a callback written against onResponse. */
    @Test
    public void anAnswerGivenThroughOnResultResumesTheCommitWithCodeAndBody() {
        AtomicReference<Object> resumed = new AtomicReference<>();
        Continuation<Object> continuation = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                resumed.set(result);
            }
        };

        new FavAuthenCommitCallback(continuation).onResult(0, new HashMap<>(), "{\"retcode\":0}");

        assertEquals(new Pair<>(0, "{\"retcode\":0}"), resumed.get());
    }
}
