package com.alsanor.crm.application;

import android.app.Activity;

import org.junit.Test;

/** The start command (README): the backend replacement up, the launcher activity started, its screen printed. */
public class AppStart extends AppRun {

    @Test
    public void start() {
        Activity activity = launch();
        waitFor("the first screen", () -> !screen(activity).isEmpty());
        System.out.println("=== " + activity.getClass().getName() + " shows:\n" + screen(activity));
    }
}
