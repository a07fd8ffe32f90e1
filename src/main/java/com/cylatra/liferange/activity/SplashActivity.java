/*
 * Splash screen that opens MainActivity and finishes itself, either when the TimerButton's
 * countdown ends or when the button is tapped.
 */
package com.cylatra.liferange.activity;

import com.cylatra.liferange.R;
import com.cylatra.liferange.widget.TimerButton;

public class SplashActivity extends BaseActivity {

    private TimerButton timer;

    @Override
    protected void onFindView() {
        timer = findViewById(R.id.timer);
        timer.setOnFinishCountListener(() -> goTo());
        timer.setOnClickListener(v -> {
            // The countdown task is removed first so it cannot call goTo a second time.
            timer.removeTask();
            goTo();
        });
    }

    private void goTo() {
        goActivityAndFinish(MainActivity.class);
    }

    @Override
    protected int loadLayoutRes() {
        return R.layout.activity_splash;
    }

}
