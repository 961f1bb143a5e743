/*
 * Starts the SDK when the activity is created, then sends each event the SDK offers in the order a
 * game session would. The order is launch, registration, login, server choice, role creation and
 * login, level, tutorial, purchase and a custom event. initMdeia comes first because the tests
 * show that AppsFlyer's Login event is dropped when init left it off.
 */
package com.welvaren.example;

import android.app.Activity;
import android.os.Bundle;

import com.welvaren.sdk.event.WelvarenMedia;

/**
 * A game's Activity: it initialises the SDK, then sends what a game sends in a session.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelvarenMedia media = WelvarenMedia.getInstance();
        media.initMdeia(this);

        media.openGameEvent(this);
        media.registerEvent(this);
        media.loginEvent(this);
        media.selectServer(this, "s1");
        media.createRoleEvent(this, "role1");
        media.roleLoginLog(this, "role1", "Hero");
        media.roleLevelLog(this, "10");
        media.finishGuideEvent(this, "tutorial_1");
        media.purchaseEvent(this, "4.99", "order-1001");
        media.eventLog(this, "open_shop");
    }
}
