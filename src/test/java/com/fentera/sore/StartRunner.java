/*
 * main runs the single test below through JUnitCore, prints each failure's stack trace and exits 0
 * on success, 1 otherwise. The test launches the app, then samples describe() every 250 ms of run
 * time and prints it only when it changed.
 */
package com.fentera.sore;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app in its host (README: mvn -q test-compile exec:exec -Dseconds=12) and prints the
 * activity in front and its visible texts each time they change. Not a test: no assertions, and
 * surefire does not pick it up.
 */
public class StartRunner extends Host {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRunner.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void watchTheApp() {
        launch();
        // A non-numeric -Dseconds value makes parseLong throw, which fails the test.
        long seconds = Long.parseLong(System.getProperty("seconds", "12"));
        String last = "";
        // With 12 seconds the loop takes 49 samples, at ms 0, 250, ..., 12000, calling run(250)
        // after each one.
        for (long ms = 0; ms <= seconds * 1000; ms += 250) {
            String now = describe();
            // A change at the second sample prints as "  0.25s " followed by the description.
            if (!now.equals(last)) System.out.printf("%6.2fs %s%n", ms / 1000.0, now);
            last = now;
            run(250);
        }
    }
}
