package com.alsanor.crm.application.security;

import android.support.v7.app.AppCompatActivity;

/** Base activity of the login screen and the home dashboard; they use only AppCompatActivity. */
public class PinCompatActivity extends AppCompatActivity {
}
