/*
 * Pay screen variant of PayBaseView. On creation it hides the notice view and the amount panel,
 * and also the top bar unless PayContent allows it. showPayInfo then fills the view from an order
 * and its channel list, reordering the channels, and for a fixed amount it shows only that amount.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;

import com.welvaren.sdk.pay.PayChannelInfo;
import com.welvaren.sdk.pay.PayOrderInfo;

public class PayContentView extends PayBaseView {

    PayContentView(Context context)
    {
        super(context);
        hideUnusedViews();
    }

    private void hideUnusedViews() {
        if(!PayContent.isTopBarVisible()) {
            topBar.getView().setVisibility(View.GONE);
        }
        amountPanel.hide();
        noticeView.setVisibility(View.GONE);
    }

    @Override
    protected void onCountChanged(int count) {

    }

    protected void showPayInfo(PayChannelInfo channelInfo, PayOrderInfo orderInfo) {

        // Does nothing unless both infos are given, so the view keeps whatever state it had
        // before.
        if(channelInfo == null || orderInfo == null) {
            return;
        }

        setOrderInfo(orderInfo);

        // move item "29" behind item "52" when they lead the list
        if(channelInfo.items != null && channelInfo.items.size() > 1
                && "29".equals(((PayItem) channelInfo.items.get(0)).payType) && "52".equals(((PayItem) channelInfo.items.get(1)).payType)) {

            // Mutates the caller's channel list; for example, types 29, 52, 3 become 52, 3, 29.
            PayItem item = (PayItem) channelInfo.items.get(0);
            channelInfo.items.remove(0);
            channelInfo.items.add(item);
        }

        // A positive order amount fixes the price, so the option and custom amount panels and the
        // tip are hidden. With zero or less, they keep their current state.
        if(orderInfo.amount > 0) {
            amountPanel.show();
            amountPanel.setAmount(orderInfo.amount);
            amountOptionsPanel.hide();
            customAmountPanel.hide();
            amountTipView.setVisibility(View.GONE);
        }

        // Set last, so the view receives the already reordered list.
        setChannelInfo(channelInfo);

    }

}
