/*
 * Base for the watch's information screens: subclasses call show from onCreate with a text, a
 * label resource and an intent.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;

/**
 * An information screen: a text, and a button opening the intent when a label is given.
 */
abstract class AbstractCompanionActivity extends Activity {

    void show(CharSequence text, int buttonLabel, Intent intent) {
        LinearLayout layout = AbstractSettingsActivity.list(this);
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
        // A label of 0 means no button is added, so the intent may then be null.
        if (buttonLabel != 0) {
            Button button = new Button(this);
            button.setText(buttonLabel);
            button.setOnClickListener(v -> {
                try {
                    // If no activity handles the intent, its exception message is shown as a toast
                    // instead of crashing the screen.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            layout.addView(button);
        }
    }
}
