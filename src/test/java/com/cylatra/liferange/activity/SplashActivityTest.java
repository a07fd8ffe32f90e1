/*
 * Checks that SplashActivity's TimerButton starts its countdown at 3 and opens MainActivity
 * exactly once, whether the countdown runs out or the button is tapped. ShadowLooper advances the
 * main looper by simulated time, so idling again afterwards shows that no second start follows.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.widget.TimerButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void countdownOpensMainOnce() {
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(((TimerButton) splash.findViewById(R.id.timer)).getText().toString().contains("3"));
        // Four simulated seconds cover the three-second countdown.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(splash.isFinishing());
        // Another four seconds must not start MainActivity again.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(nextStarted());
    }

    @Test
    public void tapSkipsCountdown() {
        SplashActivity splash = start(SplashActivity.class);
        splash.findViewById(R.id.timer).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        // After a tap, the countdown must not start MainActivity a second time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(nextStarted());
    }
}
