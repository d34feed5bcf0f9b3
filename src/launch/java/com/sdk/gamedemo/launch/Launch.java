package com.sdk.gamedemo.launch;

import com.mellarel.sdk.external.dialog.view.FloatView;
import com.mellarel.sdk.external.dialog.view.PermitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The start: the demo game from its launcher, under Robolectric, against the server stand-in.
 * Each word of -Dlaunch.args is a step: "id" taps the view with that id name, or else the shown
 * view or link with that text, "id=text" types into it, "@code=id" types the last SMS code the
 * server sent, "@ball" taps the floating ball, "@grant"/"@deny" answer the system's permission
 * request, "@back" presses back, "@return" leaves the game for another app and comes back,
 * "@restart" closes the game and starts it again, "@wait=ms" lets more time pass.
 * After each step it prints the demo's new log lines (its pay results), the step's toast, what
 * is on screen, and writes target/launch/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Driver driver = new Driver(Driver.settings());
        File out = new File("target/launch");
        out.mkdirs();
        driver.launch(PermitActivity.class);
        driver.run(1000);
        show(driver, 0, "(start)", out);
        String[] steps = System.getProperty("launch.args", "").trim().split("\\s+");
        int n = 0;
        for (String step : steps) {
            if (step.isEmpty()) {
                continue;
            }
            n++;
            if (step.equals("@grant") || step.equals("@deny")) {
                driver.answerPermission(step.equals("@grant"));
            } else if (step.equals("@back")) {
                driver.back();
            } else if (step.equals("@return")) {
                driver.leaveAndReturn();
            } else if (step.equals("@restart")) {
                driver.close();
                driver.launch(PermitActivity.class);
            } else if (step.equals("@ball")) {
                if (FloatView.instance == null || FloatView.instance.ballView == null) {
                    throw new IllegalStateException("no floating ball; on screen: " + Driver.screenText());
                }
                FloatView.instance.ballView.performClick();
            } else if (step.startsWith("@wait=")) {
                driver.run(Long.parseLong(step.substring(6)));
            } else if (step.startsWith("@code=")) {
                driver.type(step.substring(6), driver.server.lastSmsCode());
            } else if (step.contains("=")) {
                driver.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else if (Driver.find(step) != null) {
                driver.click(step);
            } else {
                driver.clickText(step);
            }
            driver.run(5000);
            show(driver, n, step, out);
        }
        driver.server.stop();
    }

    public static int logsShown;
    public static int toastsShown;

    public static void show(Driver driver, int n, String step, File out) throws Exception {
        File png = new File(out, "step-" + n + ".png");
        driver.screenshot(png);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("[game log] " + logs.get(logsShown).msg);
        }
        System.out.println("== step " + n + " " + step + " -> " + driver.activity().getClass().getSimpleName() + ", " + png);
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        System.out.print(Driver.screenText());
    }
}
