package fr.beldelin.wear.watch.frameworkwear.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * An information screen: a short text, and a button when there is somewhere to go from it.
 */
abstract class AbstractCompanionActivity extends Activity {

    /** Shows the text, and a button opening the intent when a label is given. */
    void show(CharSequence text, int buttonLabel, final Intent intent) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(32, 48, 32, 48);
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        layout.addView(view);
        if (buttonLabel != 0) {
            Button button = new Button(this);
            button.setText(buttonLabel);
            button.setOnClickListener(v -> startActivity(intent));
            layout.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
