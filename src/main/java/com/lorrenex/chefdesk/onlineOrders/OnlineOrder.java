/*
 * Defines the ORMLite-persisted record of one online order, where each field is one column and the
 * database assigns the numeric id on insert. Most lifecycle steps come as a boolean flag plus a
 * string timestamp, such as cancelled with cancelledDate, rejected with rejectedDate, settled with
 * settledDate, completed with completedDate and foodReady with foodReadyTime. No code here sets
 * one member of such a pair from the other, and nothing parses or checks the date strings.
 * Accessors are plain field reads and writes, except that getStatus turns a null status into an
 * empty string.
 */
package com.lorrenex.chefdesk.onlineOrders;

import com.j256.ormlite.field.DatabaseField;

/**
 * No constructor is declared, so ORMLite builds rows through the implicit no-argument constructor
 * and then fills each annotated field.
 */
public class OnlineOrder {
  @DatabaseField()
  private String businessDate;
  @DatabaseField()
  private String channel;
  /**
   * Holds the order's content as one string, which this class neither parses nor checks against
   * the amount fields.
   */
  @DatabaseField
  private String orderString;
  /**
   * As a primitive double this reads 0.0 when never set, unlike the nullable orderTotal below, and
   * no code here keeps the two amounts in step.
   */
  @DatabaseField
  private double totalAmount;
  @DatabaseField
  private String paymentMode;
  /**
   * Primitive flags start false on a new object, so an unsaved order counts as not accepted and
   * not processed.
   */
  @DatabaseField()
  private boolean accepted;
  @DatabaseField()
  private boolean processed;
  @DatabaseField()
  private String orderId;
  @DatabaseField()
  private String channelDate;
  @DatabaseField()
  private String customerName;
  @DatabaseField()
  private String customerNumber;
  @DatabaseField()
  private String deliveryAddress;
  @DatabaseField()
  private String processedDate;
  @DatabaseField()
  private String dateCreated;
  @DatabaseField()
  private String source;
  @DatabaseField()
  private String cancelledDate;
  @DatabaseField()
  private boolean cancelled;
  /**
   * Stays 0 until the row is created, after which ORMLite writes the generated key into this field
   * and uses it to find the row for later updates and deletes.
   */
  @DatabaseField(generatedId = true)
  private long id;
  @DatabaseField
  private String extPlatformId;

  @DatabaseField
  private boolean settled;

  @DatabaseField
  private String receiptNumber;

  @DatabaseField
  private boolean foodReady;


  /**
   * Boxed Double columns can hold null, so a missing value stays distinct from 0.0.
   */
  @DatabaseField
  private Double orderTotal;
  /**
   * ORMLite derives the column name from the field name when none is given, so renaming this
   * field, spelling included, changes the column it maps to.
   */
  @DatabaseField
  private Double riderTemparature;
  @DatabaseField
  private Double preparationTime;
  @DatabaseField
  private String instructions;

  @DatabaseField
  private String riderState;

  @DatabaseField
  private String riderPhone;

  @DatabaseField
  private String riderName;

  /**
   * Stored as given, null included; only the getter hides a null.
   */
  @DatabaseField
  private String status;

  @DatabaseField
  private String rejectedDate;

  @DatabaseField
  private boolean rejected;

  @DatabaseField
  private boolean completed;

  @DatabaseField
  private String foodReadyTime;

  @DatabaseField
  private String settledDate;
  @DatabaseField
  private String riderDeliveredTime;

  @DatabaseField
  private String riderAssignDate;

  @DatabaseField
  private String completedDate;

  public String getCompletedDate() {
    return completedDate;
  }

  public void setCompletedDate(String completedDate) {
    this.completedDate = completedDate;
  }

  public String getRiderAssignDate() {
    return riderAssignDate;
  }

  public void setRiderAssignDate(String riderAssignDate) {
    this.riderAssignDate = riderAssignDate;
  }

  public String getRiderDeliveredTime() {
    return riderDeliveredTime;
  }

  public void setRiderDeliveredTime(String riderDeliveredTime) {
    this.riderDeliveredTime = riderDeliveredTime;
  }

  public String getSettledDate() {
    return settledDate;
  }

  public void setSettledDate(String settledDate) {
    this.settledDate = settledDate;
  }

  public String getFoodReadyTime() {
    return foodReadyTime;
  }

  public void setFoodReadyTime(String foodReadyTime) {
    this.foodReadyTime = foodReadyTime;
  }

  public boolean isCompleted() {
    return completed;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  public boolean isRejected() {
    return rejected;
  }

  public void setRejected(boolean rejected) {
    this.rejected = rejected;
  }

  public String getRejectedDate() {
    return rejectedDate;
  }

  public void setRejectedDate(String rejectedDate) {
    this.rejectedDate = rejectedDate;
  }

  /**
   * Gives callers an empty string for a null status so they can compare it without a null check,
   * while the stored field stays null; for example setStatus(null) followed by getStatus() yields
   * "".
   */
  public String getStatus() {
    return status==null?"":status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getRiderName() {
    return riderName;
  }

  public void setRiderName(String riderName) {
    this.riderName = riderName;
  }

  public String getRiderPhone() {
    return riderPhone;
  }

  public void setRiderPhone(String riderPhone) {
    this.riderPhone = riderPhone;
  }

  public String getRiderState() {
    return riderState;
  }

  public void setRiderState(String riderState) {
    this.riderState = riderState;
  }

  public String getInstructions() {
    return instructions;
  }

  public void setInstructions(String instructions) {
    this.instructions = instructions;
  }

  public Double getPreparationTime() {
    return preparationTime;
  }

  /**
   * Accepts null, which clears any earlier preparation time.
   */
  public void setPreparationTime(Double preparationTime) {
    this.preparationTime = preparationTime;
  }

  public Double getRiderTemparature() {
    return riderTemparature;
  }

  public void setRiderTemparature(Double riderTemparature) {
    this.riderTemparature = riderTemparature;
  }

  public Double getOrderTotal() {
    return orderTotal;
  }

  public void setOrderTotal(Double orderTotal) {
    this.orderTotal = orderTotal;
  }

  public boolean isFoodReady() {
    return foodReady;
  }

  public void setFoodReady(boolean foodReady) {
    this.foodReady = foodReady;
  }

  public String getReceiptNumber() {
    return receiptNumber;
  }

  public void setReceiptNumber(String receiptNumber) {
    this.receiptNumber = receiptNumber;
  }

  public boolean isSettled() {
    return settled;
  }

  public void setSettled(boolean settled) {
    this.settled = settled;
  }

  public String getExtPlatformId() {
    return extPlatformId;
  }

  public void setExtPlatformId(String extPlatformId) {
    this.extPlatformId = extPlatformId;
  }

  public String getChannelDate() {
    return channelDate;
  }

  public void setChannelDate(String channelDate) {
    this.channelDate = channelDate;
  }

  /**
   * Returns 0 for an order that has not yet been inserted.
   */
  public long getId() {
    return id;
  }

  /**
   * Overwriting the id changes which row ORMLite targets when this object is next updated or
   * deleted.
   */
  public void setId(long id) {
    this.id = id;
  }

  public String getProcessedDate() {
    return processedDate;
  }

  public void setProcessedDate(String processedDate) {
    this.processedDate = processedDate;
  }


  public String getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(String dateCreated) {
    this.dateCreated = dateCreated;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }


  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getOrderString() {
    return orderString;
  }

  public void setOrderString(String orderString) {
    this.orderString = orderString;
  }

  public boolean isAccepted() {
    return accepted;
  }

  public void setAccepted(boolean accepted) {
    this.accepted = accepted;
  }

  public boolean isProcessed() {
    return processed;
  }

  public void setProcessed(boolean processed) {
    this.processed = processed;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getCustomerName() {
    return customerName;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public String getCustomerNumber() {
    return customerNumber;
  }

  public void setCustomerNumber(String customerNumber) {
    this.customerNumber = customerNumber;
  }

  public String getDeliveryAddress() {
    return deliveryAddress;
  }

  public void setDeliveryAddress(String deliveryAddress) {
    this.deliveryAddress = deliveryAddress;
  }

  public String getCancelledDate() {
    return cancelledDate;
  }

  public void setCancelledDate(String cancelledDate) {
    this.cancelledDate = cancelledDate;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public String getBusinessDate() {
    return businessDate;
  }

  public void setBusinessDate(String businessDate) {
    this.businessDate = businessDate;
  }

  /**
   * Returns 0.0 rather than null when the amount was never set, because the field is primitive.
   */
  public double getTotalAmount() {
    return totalAmount;
  }

  public void setTotalAmount(double totalAmount) {
    this.totalAmount = totalAmount;
  }

  public String getPaymentMode() {
    return paymentMode;
  }

  public void setPaymentMode(String paymentMode) {
    this.paymentMode = paymentMode;
  }

  /**
   * Covers only nine of the fields and leaves out customer, rider and payment details; a null
   * string field prints as 'null' inside the quotes.
   */
  @Override
  public String toString() {
    return "OnlineOrder{" +
        "processedDate='" + processedDate + '\'' +
        ", businessDate='" + businessDate + '\'' +
        ", totalAmount=" + totalAmount +
        ", channel='" + channel + '\'' +
        ", accepted=" + accepted +
        ", processed=" + processed +
        ", orderId='" + orderId + '\'' +
        ", cancelledDate='" + cancelledDate + '\'' +
        ", cancelled=" + cancelled +
        '}';
  }
}
