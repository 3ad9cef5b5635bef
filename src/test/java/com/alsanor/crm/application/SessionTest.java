package com.alsanor.crm.application;

import android.app.Activity;
import android.content.Context;

import com.alsanor.crm.application.home.UpdataDashboard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SessionTest extends AppRun {

    @Test
    public void logInOpensTheHomeDashboard() {
        Activity home = login();
        assertTrue(home instanceof UpdataDashboard);
        assertEquals("demo@crm.example", home.getSharedPreferences("loginPrefs_status", Context.MODE_PRIVATE)
                .getString("user_email", ""));
    }
}
