/*
 * Holds one order's details: ids, money amounts, payment and shipping state, timestamps, and the
 * ordered item and receiver address as nested beans from OrderListInfoBean and
 * AddressListInfoBean. Each getter returns its field as stored and each setter overwrites it, with
 * no validation, conversion or defaults, so a field never set reads as 0 or null.
 */
package cn.beldarix.baseframe.appbean;

public class OrderDetailInfoBean {


    /**
     * The order id is a String while userId and orderReceiverId are ints, so these ids cannot be
     * used in place of one another without conversion.
     */
    private String id;
    private int userId;
    private int orderReceiverId;
    private String remark;
    /**
     * Money fields mix types: discountSum, freight and orderTotalAmount are ints while orderSum
     * and actualPaymentSum are doubles. Arithmetic across them widens to double and carries
     * floating-point rounding.
     */
    private int discountSum;
    private double orderSum;
    private double actualPaymentSum;
    /**
     * status, paymentStatus and paymentType are raw int codes; nothing in this class defines or
     * checks their values.
     */
    private int status;
    private int paymentStatus;
    private int paymentType;
    private String waybillName;
    private int freight;
    /**
     * Typed as Object, so any value can be stored and readers must check its runtime type before
     * use; the same holds for shipmentsTime, endTime and expressInfo.
     */
    private Object waybillNum;
    private int orderTotalAmount;
    private int isNeedInvoice;
    /**
     * createTime and updateTime are longs whose unit is not fixed by this class.
     */
    private long createTime;
    private long updateTime;
    private Object shipmentsTime;
    private Object endTime;
    private Object expressInfo;
    private String businessOrderNo;
    /**
     * The getter hands out this same nested object rather than a copy, so changes made through it
     * show up in this order.
     */
    private OrderListInfoBean.ItemsBean orderItemInfo;
    private AddressListInfoBean.ItemsBean orderReceiverAddr;
    /**
     * Set on its own, apart from createTime; nothing here derives one from the other or keeps them
     * in step.
     */
    private String createTimeStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOrderReceiverId() {
        return orderReceiverId;
    }

    public void setOrderReceiverId(int orderReceiverId) {
        this.orderReceiverId = orderReceiverId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(int discountSum) {
        this.discountSum = discountSum;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public void setActualPaymentSum(double actualPaymentSum) {
        this.actualPaymentSum = actualPaymentSum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getWaybillName() {
        return waybillName;
    }

    public void setWaybillName(String waybillName) {
        this.waybillName = waybillName;
    }

    public int getFreight() {
        return freight;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public Object getWaybillNum() {
        return waybillNum;
    }

    public void setWaybillNum(Object waybillNum) {
        this.waybillNum = waybillNum;
    }

    public int getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(int orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public int getIsNeedInvoice() {
        return isNeedInvoice;
    }

    public void setIsNeedInvoice(int isNeedInvoice) {
        this.isNeedInvoice = isNeedInvoice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Object getShipmentsTime() {
        return shipmentsTime;
    }

    public void setShipmentsTime(Object shipmentsTime) {
        this.shipmentsTime = shipmentsTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public Object getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(Object expressInfo) {
        this.expressInfo = expressInfo;
    }

    public String getBusinessOrderNo() {
        return businessOrderNo;
    }

    public void setBusinessOrderNo(String businessOrderNo) {
        this.businessOrderNo = businessOrderNo;
    }

    public OrderListInfoBean.ItemsBean getOrderItemInfo() {
        return orderItemInfo;
    }

    public void setOrderItemInfo(OrderListInfoBean.ItemsBean orderItemInfo) {
        this.orderItemInfo = orderItemInfo;
    }

    public AddressListInfoBean.ItemsBean getOrderReceiverAddr() {
        return orderReceiverAddr;
    }

    public void setOrderReceiverAddr(AddressListInfoBean.ItemsBean orderReceiverAddr) {
        this.orderReceiverAddr = orderReceiverAddr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
