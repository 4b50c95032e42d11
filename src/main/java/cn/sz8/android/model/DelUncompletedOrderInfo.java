/*
 * Carries a single DocID string and has no parsing or other behavior.
 */
package cn.sz8.android.model;

/**
 * 删除未提交完成订单
 * 
 */
public class DelUncompletedOrderInfo {
    public String DocID;
}
