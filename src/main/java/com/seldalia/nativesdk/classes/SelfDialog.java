package com.seldalia.nativesdk.classes;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 標題, 內容, 確定 (BUTTON_POSITIVE) 與取消 (BUTTON_NEGATIVE) 按鈕; 文字為 "gone" 的按鈕不顯示
 */
public class SelfDialog extends AlertDialog {
    private static final String GONE = "gone";

    public SelfDialog(Activity activity) {
        super(activity);
    }

    public void setYesOnclickListener(String label, onYesOnclickListener listener) {
        if (label == null || label.equals(GONE)) return;
        setButton(BUTTON_POSITIVE, label, (dialog, which) -> {
            if (listener != null) listener.onYesClick();
        });
    }

    public void setNoOnclickListener(String label, onNoOnclickListener listener) {
        if (label == null || label.equals(GONE)) return;
        setButton(BUTTON_NEGATIVE, label, (dialog, which) -> {
            if (listener != null) listener.onNoClick();
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
