// Stand-in for the Alibaba Baichuan trade SDK's trade result (not served here).
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {
    public PayResult payResult = new PayResult();

    public static class PayResult {
        /** Ids of the orders that were paid. */
        public List<String> paySuccessOrders = new ArrayList<String>();
    }
}
