package com.galnemex.sports.tennis.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The README's start, not a test: Robolectric hosts the game activity through create, start,
 * resume and window focus, then each call named on the command line is made on it the way the
 * Unity side makes it, by name, with an int argument where the method takes one.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        host(Start.class, args);
    }

    /** Runs the given Robolectric class's one method; the command line goes in "calls". */
    public static void host(Class<?> runner, String[] args) {
        System.setProperty("calls", String.join(" ", args));
        Result result = JUnitCore.runClasses(runner);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<test> controller = Robolectric.buildActivity(test.class).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        test activity = controller.get();

        String[] words = System.getProperty("calls").trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) {
                continue;
            }
            Method method = findMethod(words[i]);
            Object[] arguments = new Object[method.getParameterCount()];
            if (arguments.length == 1) {
                arguments[0] = Integer.parseInt(words[++i]);
            }
            method.setAccessible(true);
            Object returned = method.invoke(activity, arguments);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("CALL " + method.getName() + (arguments.length == 1 ? " " + arguments[0] : "")
                    + (method.getReturnType() == void.class ? "" : " -> " + returned));
        }
        controller.pause().stop().destroy();
    }

    private static Method findMethod(String name) {
        for (Method method : test.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("test has no method " + name);
    }
}
