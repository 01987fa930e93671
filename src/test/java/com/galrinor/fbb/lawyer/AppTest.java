package com.galrinor.fbb.lawyer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: points the app at a server on this machine before its classes load. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        System.setProperty("fbb.base.url", "http://127.0.0.1:8081/fbb/");
    }
}
