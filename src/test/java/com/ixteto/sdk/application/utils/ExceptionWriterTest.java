/*
 * Checks that ExceptionWriter saves a crash to its own file, holding the exception's class and
 * message and a frame naming this test method, because the trace is taken where the exception was
 * created.
 */
package com.ixteto.sdk.application.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExceptionWriterTest {

    @Test
    public void crashStackTraceIsSavedToItsOwnFile() throws Exception {
        Exception crash = new IllegalStateException("link thread died");
        File file = new ExceptionWriter(crash, RuntimeEnvironment.getApplication()).saveStackTraceToSD();
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: link thread died"));
        assertTrue(text.contains("crashStackTraceIsSavedToItsOwnFile"));
    }
}
