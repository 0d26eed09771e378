/*
 * Applies the outcomes that the exchange screen's worker threads report. It switches between the
 * bound-card panel and the card entry panel, fills in the balance and the last four card digits,
 * and shows messages through showMessage. It reads fields those threads write on the exchange
 * object (queryStatus, bankCardNo, coinBalance, bindResult), so a thread must set them before it
 * sends its code.
 */
package com.milarex.club;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BookCoinHandler extends Handler {
	final BookCoinExange exchange;
	BookCoinHandler(BookCoinExange exchange) {
		this.exchange = exchange;
        
    }

    @Override
    public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
    			exchange.showMessage("连接服务器失败");
    			break;
            case 0://初始化查询
            	// ExchangeQueryThread sends code 0 even after a parse error, so this shows
            	// whatever the exchange fields hold at that point.
            	if (exchange.queryStatus.equals("Success")) {
        			//已经绑卡
        			exchange.bindPanel.setVisibility(View.VISIBLE);
        			exchange.bankInfoPanel.setVisibility(View.GONE);
        			// Shows the last four characters of the card number; for example,
        			// 6222021234567890 gives 7890. The number needs at least four characters.
        			exchange.bankLastInfoText.setText(exchange.bankCardNo.substring(exchange.bankCardNo.length()-4, exchange.bankCardNo.length()));
        			exchange.coinBalanceText.setText(String.valueOf(
    						exchange.coinBalance));
        		} else {
        			//未绑卡
        			exchange.bindPanel.setVisibility(View.GONE);
        			exchange.bankInfoPanel.setVisibility(View.VISIBLE);
        			exchange.coinBalanceText.setText("0");
        		}
               break;
            case 1://绑卡
            	exchange.bindPanel.setVisibility(View.VISIBLE);
    			exchange.bankInfoPanel.setVisibility(View.GONE);
    			exchange.bankLastInfoText.setText(exchange.bankCardNo.substring(
    					exchange.bankCardNo.length() - 4,
    					exchange.bankCardNo.length()));
    			exchange.coinBalanceText.setText(String.valueOf(
						exchange.coinBalance));
            	break;
            case 2://解绑
            	exchange.bindPanel.setVisibility(View.GONE);
    			exchange.bankInfoPanel.setVisibility(View.VISIBLE);
    			exchange.coinBalanceText.setText("0");
            	break;
            case 3://提现成功
            	// After a successful withdrawal the shown balance is recomputed from the two text
            	// fields; for example, 120 shown and 20 entered gives 100. The amount field then
            	// resets to 0, and both texts must parse as integers.
            	exchange.coinBalanceText.setText(String.valueOf(
						Integer.valueOf(
								exchange.coinBalanceText
										.getText().toString())
								- Integer.valueOf(
										exchange.withdrawAmountEdit
												.getText().toString())));
            	exchange.withdrawAmountEdit.setText("0");
            	exchange.showMessage(msg.getData().getString("msgContent"));
            	break;
            case 4://提现失败
            	exchange.showMessage(msg.getData().getString("msgContent"));
            	break;            	
            case 17:
    			exchange.showMessage("连接服务器失败");
    			break;	            	
            case 257://绑卡操作失败
            	// Code 257 comes from BankCardThread when Status is not Success and picks its text
            	// from the stored bindResult. Results 0 and 1 still have texts here, although
            	// under Success the thread sends codes 2 and 1 for them instead.
            	switch (exchange.bindResult) {
				case 0:
					exchange.showMessage("您已经绑定过银行卡了！");
					break;
				case 1:
					exchange.showMessage("绑定成功！");
					break;
				case 3:
					exchange.showMessage("持卡人姓名有误 ！");
					break;
				case 4:
					exchange.showMessage("您的银行卡信息有误！请核实后再输入！");
					break;
				case 5:
					exchange.showMessage("参数有误！");
					break;
				default:
					exchange.showMessage("绑定失败");
					break;
				}
            	break;
            case 546:
            	exchange.showMessage("网络未连接");
            	break;
            }
            // Every message, handled or not, is then passed on to the base Handler method.
            super.handleMessage(msg);
    }
}
