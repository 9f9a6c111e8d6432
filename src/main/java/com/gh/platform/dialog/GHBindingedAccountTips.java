package com.gh.platform.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gh.utils.ResLoader;

import java.util.List;
import java.util.Map;

/**
 * Told after a guest login that the guest account has a phone or email bound: one button per
 * binding (onClick(type "phone"/"email", value)) to log in with it, and one to go on as guest
 * (onClick("trial", null)).
 */
public class GHBindingedAccountTips extends GHBaseDialog {
    private LinearLayout gh_bindinged_list;
    private Button gh_bindinged_trial;
    private OnClickListener listener;

    public GHBindingedAccountTips(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        return View.inflate(context, ResLoader.getLayout(context, "gh_bindinged_account_tips"), null);
    }

    @Override
    public void onCreate() {
        gh_bindinged_trial.setOnClickListener(v -> click("trial", null));
    }

    @Override
    public boolean isCancleable() {
        return false;
    }

    public GHBindingedAccountTips setText(List<Map<String, String>> list) {
        for (final Map<String, String> item : list) {
            Button button = new Button(context);
            button.setAllCaps(false);
            button.setText(ResLoader.getString(context, "gh_bindinged_" + item.get("type")) + " " + item.get("value"));
            button.setOnClickListener(v -> click(item.get("type"), item.get("value")));
            gh_bindinged_list.addView(button);
        }
        return this;
    }

    public GHBindingedAccountTips setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void click(String type, String name) {
        cancel();
        listener.onClick(type, name);
    }

    public interface OnClickListener {
        void onClick(String type, String name);
    }
}
