package com.lorrenex.chefdesk;

/**
 * The home screen as opened by the login screen.
 */
public class ThemeActivity extends HomeActivity {
}
