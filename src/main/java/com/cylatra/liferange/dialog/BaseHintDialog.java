/*
 * Builds hint dialogs. Builder stores text, button listeners, layout and height. create inflates
 * the layout, sizes the window and binds the views through convert, using the Builder's values at
 * the moment create is called.
 */
package com.cylatra.liferange.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylatra.liferange.R;

/**
 * 提示对话框, 由Builder创建。默认布局为标题、内容和两个按钮; setContainerView换成自己的布局时,
 * 子类重写Builder.convert绑定其中的控件。
 */
public class BaseHintDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.create.
     */
    private BaseHintDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        /**
         * True by default, so a touch outside closes the dialog unless this is turned off.
         */
        private boolean canceledOnTouchOutside = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int layoutRes = R.layout.dialog_base_hint;
        /**
         * Starts at 0, which means the height wraps the content.
         */
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve the string at once through the Builder's context.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 用该布局代替默认布局
         */
        public Builder setContainerView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * 对话框高度(px), 不大于0时为内容高度
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public BaseHintDialog create() {
            BaseHintDialog dialog = new BaseHintDialog(context);
            // Inflated with no parent, so the root's own layout size params are ignored; the
            // window size is set below instead.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            // Must come before setContentView; Android rejects window feature requests after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // 宽度为屏幕的85%
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setLayout(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
            // Binding comes last, once the view is in the dialog, so listeners can receive the
            // dialog itself.
            convert(view, dialog);
            return dialog;
        }

        /**
         * 绑定默认布局中存在的控件; 子类重写以绑定自己布局的控件
         */
        public void convert(View view, Dialog dialog) {
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            // The null checks let a custom layout leave out any of these views.
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
            TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
            // Each button reports its own DialogInterface constant as which.
            setButton(view.findViewById(R.id.btn_dialog_positive), positiveText, positiveListener, dialog,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(view.findViewById(R.id.btn_dialog_negative), negativeText, negativeListener, dialog,
                    DialogInterface.BUTTON_NEGATIVE);
        }

        /**
         * 没有监听的按钮隐藏
         */
        private void setButton(Button button, String text, DialogInterface.OnClickListener listener,
                               Dialog dialog, int which) {
            if (button == null) {
                return;
            }
            // A missing listener hides the button even if text was given.
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // The click only calls the listener, so the dialog stays open unless the listener
            // dismisses it.
            button.setOnClickListener(v -> listener.onClick(dialog, which));
        }
    }
}
