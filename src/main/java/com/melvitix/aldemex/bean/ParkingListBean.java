/*
 * Plain holder for one parking-space loan application record, as its getters and setters show:
 * identifiers for batch, project, order, loan and customer, several review stages each kept as a
 * status code plus a display name, and the price and loan amount. There is no logic beyond storing
 * and returning values. Every setter assigns directly with no checks, so any value, including null
 * or an empty string, is kept as given. Values can be set in any order.
 */
package com.melvitix.aldemex.bean;

public class ParkingListBean {

    /**
     * Holds only the batch identifier; the display name sits in BatchName and is set on its own,
     * so the class never derives one from the other.
     */
    private String BatchId;
    private String ApplyStatus;
    private String OrderDate;
    /**
     * Price and LoanAmount are the only primitive fields, so an unset value reads as 0.0 and
     * cannot be told apart from a real zero, while every String field reads as null until set.
     */
    private double Price;
    private double LoanAmount;
    /**
     * Each status code has a separate name field, and the class never maps a code to its name, so
     * a caller that changes a code must also set the matching name or the two will disagree.
     */
    private String ReviewStatus;//资审状态码
    private String ReviewStatusName;//资审状态名称
    private String Installment;
    private String ProjectId;//项目ID
    private String CarPort;
    private String CifSeq;
    private String PrereviewStatus;//初审状态码
    private String PrereviewStatusName;//初审状态名称
    private String OrderId;
    private String CifName;
    private String BuildingArea;
    private String DatacommitStatus;//等待资料提交确认结果
    private String DatacommitStatusName;//等待资料提交确认名称
    private String BatchName;
    private String InterviewStatus;//面审提交结果
    private String InterviewStatusName;//面审提交名称
    private String UserSeq;
    private String LoanJnlNo;
    private String IdNo;
    private String ApplyStatusName;//申请状态名称
    private String LoanId;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getApplyStatus() {
        return ApplyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        ApplyStatus = applyStatus;
    }

    public String getUserSeq() {
        return UserSeq;
    }

    public void setUserSeq(String userSeq) {
        UserSeq = userSeq;
    }

    public String getReviewStatusName() {
        return ReviewStatusName;
    }

    public void setReviewStatusName(String reviewStatusName) {
        ReviewStatusName = reviewStatusName;
    }

    public String getBatchName() {
        return BatchName;
    }

    public void setBatchName(String batchName) {
        BatchName = batchName;
    }

    public String getCifSeq() {
        return CifSeq;
    }

    public void setCifSeq(String cifSeq) {
        CifSeq = cifSeq;
    }

    public String getInterviewStatus() {
        return InterviewStatus;
    }

    public void setInterviewStatus(String interviewStatus) {
        InterviewStatus = interviewStatus;
    }

    public String getReviewStatus() {
        return ReviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        ReviewStatus = reviewStatus;
    }

    public String getCarPort() {
        return CarPort;
    }

    public void setCarPort(String carPort) {
        CarPort = carPort;
    }

    public String getInstallment() {
        return Installment;
    }

    public void setInstallment(String installment) {
        Installment = installment;
    }

    public String getDatacommitStatusName() {
        return DatacommitStatusName;
    }

    public void setDatacommitStatusName(String datacommitStatusName) {
        DatacommitStatusName = datacommitStatusName;
    }

    public String getBatchId() {
        return BatchId;
    }

    public void setBatchId(String batchId) {
        BatchId = batchId;
    }

    public String getInterviewStatusName() {
        return InterviewStatusName;
    }

    public void setInterviewStatusName(String interviewStatusName) {
        InterviewStatusName = interviewStatusName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getPrereviewStatusName() {
        return PrereviewStatusName;
    }

    public void setPrereviewStatusName(String prereviewStatusName) {
        PrereviewStatusName = prereviewStatusName;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getLoanId() {
        return LoanId;
    }

    public void setLoanId(String loanId) {
        LoanId = loanId;
    }

    public String getLoanJnlNo() {
        return LoanJnlNo;
    }

    public void setLoanJnlNo(String loanJnlNo) {
        LoanJnlNo = loanJnlNo;
    }

    public String getBuildingArea() {
        return BuildingArea;
    }

    public void setBuildingArea(String buildingArea) {
        BuildingArea = buildingArea;
    }

    public String getApplyStatusName() {
        return ApplyStatusName;
    }

    public void setApplyStatusName(String applyStatusName) {
        ApplyStatusName = applyStatusName;
    }

    public String getPrereviewStatus() {
        return PrereviewStatus;
    }

    public void setPrereviewStatus(String prereviewStatus) {
        PrereviewStatus = prereviewStatus;
    }

    public String getCifName() {
        return CifName;
    }

    public void setCifName(String cifName) {
        CifName = cifName;
    }

    public String getIdNo() {
        return IdNo;
    }

    public void setIdNo(String idNo) {
        IdNo = idNo;
    }

    public String getDatacommitStatus() {
        return DatacommitStatus;
    }

    public void setDatacommitStatus(String datacommitStatus) {
        DatacommitStatus = datacommitStatus;
    }

    /**
     * Returns the stored double with no rounding, so an amount such as 0.1 keeps the usual binary
     * floating-point approximation; format it before display.
     */
    public double getLoanAmount() {
        return LoanAmount;
    }

    public void setLoanAmount(double loanAmount) {
        LoanAmount = loanAmount;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

}
