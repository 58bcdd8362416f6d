/*
 * Base activity for simple button screens: onCreate builds a scrollable vertical column, and the
 * subclass fills it through addButton.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class BaseActivity extends Activity {

    protected LinearLayout content;

    /**
     * Shared by every added button: full width, with height wrapped to the text.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    protected Activity mContext = null;
    private ScrollView root = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, which builds every view with it.
        mContext = this;
        init();
    }

    private void init() {
        LinearLayout viewRoot = new LinearLayout(mContext);
        viewRoot.setOrientation(LinearLayout.VERTICAL);

        root = new ScrollView(mContext);
        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the scroll view take the space left in the outer column.
        rootParam.weight = 1.0f;
        root.setLayoutParams(rootParam);

        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentParam);

        // Buttons are added before the column is attached. Because dealAddButtons runs inside
        // onCreate, anything it needs must be ready before the subclass calls super.onCreate.
        dealAddButtons();

        root.addView(content);
        viewRoot.addView(root);
        setContentView(viewRoot);
    }

    protected Button addButton(String str, View.OnClickListener listener) {
        Button btn = new Button(this);
        btn.setText(str);
        btn.setLayoutParams(param);
        btn.setOnClickListener(listener);
        content.addView(btn);
        return btn;
    }

    protected abstract void dealAddButtons();
}
