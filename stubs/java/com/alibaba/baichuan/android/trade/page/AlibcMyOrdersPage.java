// Stand-in for the Alibaba Baichuan trade SDK's order list page (not served here).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    private final int status;
    private final boolean allOrder;

    /**
     * @param status   the tab to open: 0 all orders, then to pay, to ship, to receive, to rate
     * @param allOrder whether orders from every shop are listed
     */
    public AlibcMyOrdersPage(int status, boolean allOrder) {
        this.status = status;
        this.allOrder = allOrder;
    }

    @Override
    public String getUrl() {
        return HOST + "orders?status=" + status + "&all=" + allOrder;
    }
}
