// Stand-in for the baoyz ActionSheet library (not served here): a dialog at the bottom of the
// screen with one button per title and a cancel button. Tapping button i calls
// onOtherButtonClick(sheet, i) (0-based, in setOtherButtonTitles order) and closes the sheet;
// every close then calls onDismiss(sheet, isCancel), isCancel false only after such a tap.
// It is a plain Dialog, not a fragment, so the FragmentManager is not used.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public final class ActionSheet extends Dialog {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    private ActionSheet(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout buttons = new LinearLayout(b.context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < b.otherTitles.length; i++) {
            int index = i;
            addButton(buttons, b.otherTitles[i]).setOnClickListener(v -> {
                cancelled = false;
                if (b.listener != null) b.listener.onOtherButtonClick(this, index);
                dismiss();
            });
        }
        if (b.cancelTitle != null) addButton(buttons, b.cancelTitle).setOnClickListener(v -> dismiss());
        setContentView(buttons);
        setCanceledOnTouchOutside(b.cancelableOnTouchOutside);
        setOnDismissListener(d -> {
            if (b.listener != null) b.listener.onDismiss(this, cancelled);
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static Button addButton(LinearLayout parent, String title) {
        Button button = new Button(parent.getContext());
        button.setText(title);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public static final class Builder {
        private final Context context;
        private String cancelTitle;
        private String[] otherTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder setCancelButtonTitle(int titleRes) {
            return setCancelButtonTitle(context.getString(titleRes));
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
