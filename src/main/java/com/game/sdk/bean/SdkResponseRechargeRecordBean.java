/*
 * Mutable bean for one record of name, payway, attach, productname, role, server, create_time,
 * amount, status, ptb_cnt and pid, each with a getter and setter. Int fields default to 0 and
 * Strings to null until set. amount is an int here, while SdkParamJson carries amount as a String,
 * so moving a value between them needs a conversion. The class does no checks or conversions of
 * its own.
 */
package com.game.sdk.bean;

public class SdkResponseRechargeRecordBean {

    private String name;
    private String payway;
    private String attach;
    private String productname;
    private String role;
    private String server;
    private int create_time;
    /**
     * status and pid are raw ints; nothing in this class gives their values any meaning or limits
     * their range.
     */
    private int amount;
    private int status;
    private int ptb_cnt;
    private int pid;

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getName() {
        return name;
    }

    public String getPayway() {
        return payway;
    }

    public int getPid() {
        return pid;
    }

    public String getProductname() {
        return productname;
    }

    public int getPtb_cnt() {
        return ptb_cnt;
    }

    public String getRole() {
        return role;
    }

    public String getServer() {
        return server;
    }

    public int getStatus() {
        return status;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setPtb_cnt(int ptb_cnt) {
        this.ptb_cnt = ptb_cnt;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, with the six Strings single-quoted and the five ints
        // bare. Example: a fresh bean starts SdkResponseRechargeRecordBean{name='null',
        // payway='null', and ends with create_time=0, amount=0, status=0, ptb_cnt=0, pid=0}.
        return "SdkResponseRechargeRecordBean{" + "name='" + name + '\'' + ", payway='" + payway + '\'' + ", attach='" + attach + '\'' + ", productname='" + productname + '\'' + ", role='" + role + '\'' + ", server='" + server + '\'' + ", create_time=" + create_time + ", amount=" + amount + ", status=" + status + ", ptb_cnt=" + ptb_cnt + ", pid=" + pid + '}';
    }
}
