/*
 * Finds CalendarGameTests' public methods marked @GameTest by reflection, calls each one with a
 * fresh GameTestHelper on the host's overworld, and asserts that it succeeded. The count of three
 * makes a game test that loses its annotation or becomes non-public fail here instead of being
 * skipped silently.
 */
package com.example.datacenter.gametest;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import host.ExampleServer;
import java.lang.reflect.Method;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import org.junit.jupiter.api.Test;

/** Runs each of CalendarGameTests' game tests on the stand-in host's overworld. */
class CalendarGameTestsTest {
    @Test
    void everyGameTestSucceeds() throws Exception {
        ExampleServer host = TestHost.start();
        try {
            int run = 0;
            for (Method m : CalendarGameTests.class.getMethods()) {
                if (!m.isAnnotationPresent(GameTest.class)) continue;
                GameTestHelper helper = new GameTestHelper(host.server().overworld());
                // The null receiver means each game test must be static; an instance method would
                // throw here.
                m.invoke(null, helper);
                assertTrue(helper.hasSucceeded(), m.getName());
                run++;
            }
            assertEquals(3, run);
        } finally {
            host.stop();
        }
    }
}
