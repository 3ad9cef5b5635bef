package com.alsanor.crm.application.Dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.initial.OptAnimationLoader;

/**
 * Confirmation dialog with a coloured header, a title, a message and two buttons. The setters
 * chain; a button without a listener just closes the dialog. The type picks the header colour
 * and icon: 1 log out, 2 task done / delete, 4 remove, 5 delete demo data, others a notice.
 */
public class PromptFeedback extends Dialog {

    public interface OnPositiveListener {
        void onClick(PromptFeedback dialog);
    }

    public interface OnNegativeListener {
        void onClick(PromptFeedback dialog);
    }

    private int dialogType;
    private boolean animationEnable;
    private String titleText = "", contentText = "", positiveText, negativeText;
    private OnPositiveListener positiveListener;
    private OnNegativeListener negativeListener;

    public PromptFeedback(Context context) {
        super(context);
    }

    public PromptFeedback setDialogType(int dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public PromptFeedback setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
        return this;
    }

    public PromptFeedback setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public PromptFeedback setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public PromptFeedback setPositiveListener(String text, OnPositiveListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public PromptFeedback setNegativeListener(String text, OnNegativeListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_feedback);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int color, icon;
        switch (dialogType) {
            case 1: color = 0xFF1565C0; icon = android.R.drawable.ic_lock_power_off; break;
            case 2: color = 0xFF2E7D32; icon = android.R.drawable.checkbox_on_background; break;
            case 4: case 5: color = 0xFFC62828; icon = android.R.drawable.ic_menu_delete; break;
            default: color = 0xFF00897B; icon = android.R.drawable.ic_dialog_info; break;
        }
        findViewById(R.id.prompt_header).setBackgroundColor(color);
        ((ImageView) findViewById(R.id.prompt_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.prompt_title)).setText(titleText);
        ((TextView) findViewById(R.id.prompt_content)).setText(contentText);

        Button positive = (Button) findViewById(R.id.prompt_positive);
        Button negative = (Button) findViewById(R.id.prompt_negative);
        positive.setTextColor(color);
        positive.setText(positiveText != null ? positiveText : getContext().getString(android.R.string.ok));
        positive.setOnClickListener(v -> {
            if (positiveListener != null) positiveListener.onClick(this);
            else dismiss();
        });
        if (negativeText == null) {
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener(v -> {
                if (negativeListener != null) negativeListener.onClick(this);
                else dismiss();
            });
        }
        if (animationEnable) {
            findViewById(R.id.prompt_root).startAnimation(
                    OptAnimationLoader.loadAnimation(getContext(), R.anim.popup_in_dialog));
        }
    }
}
