// Stand-in for the billing SDK's order-result answer: the order's status.
package com.wostore.ordersdk.bean;

public class OrderResultResponse {
    private final int status;

    public OrderResultResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
