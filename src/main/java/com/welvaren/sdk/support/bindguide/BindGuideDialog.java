/*
 * Hosts the bind-phone guide while an account check runs. The check's callback first puts a
 * centered loading view in the container, then either leaves for payment or swaps in the guide
 * card. Dismissing the dialog sets cancelled, and CheckAccountCallback reads that flag to drop
 * results that arrive late. Cancel, error and continue all end in dismiss, and
 * ManagedBindGuideDialog extends them to update the manager.
 */
package com.welvaren.sdk.support.bindguide;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.sdk.base.ui.BaseDialog;
import com.welvaren.sdk.support.LoadingView;
import com.welvaren.sdk.support.account.AccountChecker;

/**
 * 绑定手机号引导窗口
 *
 */
public class BindGuideDialog extends BaseDialog {

    private BindGuideView guestView;
    private LoadingView loadingView;
    /**
     * Set only by dismiss and never cleared, so once the dialog closes, any later check result is
     * ignored.
     */
    boolean cancelled = false;

    public BindGuideDialog(Context context) {
        super(context);
    }

    /**
     * Removes everything first, so the loading view replaces whatever the container held; it does
     * nothing before createContentView has built loadingView.
     */
    final void showLoading() {
        if (loadingView != null) {
            container.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            container.addView(loadingView.getView(), lp);
            loadingView.start("正在检测帐号安全性..");
        }
    }

    final void hideLoading() {
        if (loadingView != null) {
            // Removes only the loading view, leaving the container empty until showGuestView or a
            // dismiss follows.
            container.removeView(loadingView.getView());
            loadingView.stop();
        }
    }

    final void showGuestView() {
        if (guestView != null) {
            container.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            container.addView(guestView.getView(), lp);
        }
    }

    protected void onCancel() {
        dismiss();
    }

    /**
     * The callback copies the payment arguments, so a result of 0 can open payment without this
     * dialog keeping them.
     */
    public void checkAccount(int amount,
                             String phone,
                             boolean isForced,
                             DialogInterface.OnDismissListener dismissListener){
        new AccountChecker().check(context, new CheckAccountCallback(this,amount,phone, isForced, dismissListener));
    }

    @Override
    protected void onError() {
        dismiss();
    }

    @Override
    protected FrameLayout.LayoutParams buildLayoutParams() {
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pa.gravity = Gravity.CENTER;
        return pa;
    }

    @Override
    protected View createContentView() {
        // Builds both views and wires the buttons but returns null, so neither view is attached
        // here; the check callbacks place them later through showLoading and showGuestView.
        guestView = new BindGuideView(context);
        guestView.getBackButton().setOnClickListener(new BackClickListener(this));
        guestView.getBindButton().setOnClickListener(new BindClickListener(this));
        loadingView = new LoadingView(context);
        return null;
    }

    @Override
    public void dismiss() {
        // Set before super.dismiss, so any check result that arrives during or after closing sees
        // the flag.
        cancelled = true;
        super.dismiss();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    protected void onContinue() {
        dismiss();
    }

}
