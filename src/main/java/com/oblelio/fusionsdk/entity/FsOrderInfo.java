/*
 * Holds an order as a channel is asked to pay it. The six-argument constructor fills the money,
 * the goods, the fusion bill number and the notify URL. The ext string, sandbox flag, gold rate
 * and goods count are set afterwards through their setters. Getters cover money, goods name,
 * description and bill number.
 */
package com.oblelio.fusionsdk.entity;

/**
 * An order that the fusion pay server made for a payment, as a channel pays it.
 */
public class FsOrderInfo {
    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private String fsBillNo;
    private String notifyUrl;
    private String cpExt;
    /**
     * An int flag, 0 until setIsSandbox is called.
     */
    private int isSandbox;
    /**
     * Stays 0 unless set.
     */
    private int exchangeGoldRate;
    /**
     * Starts at 0 here, whereas FsPayParams starts its goods count at 1.
     */
    private int goodsCount;

    public FsOrderInfo() {
    }

    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, String fsBillNo, String notifyUrl) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.fsBillNo = fsBillNo;
        this.notifyUrl = notifyUrl;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getFsBillNo() {
        return fsBillNo;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public void setIsSandbox(int isSandbox) {
        this.isSandbox = isSandbox;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }
}
