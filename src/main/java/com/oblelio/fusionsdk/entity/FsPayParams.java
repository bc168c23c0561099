/*
 * A mutable holder the game fills before FusionSDK.pay. JyApiManager copies most of its fields
 * into the pay request body. FsLocalSaveHelper keeps this same instance for the pay screens, so a
 * change made after pay is called changes what those screens read.
 */
package com.oblelio.fusionsdk.entity;

/**
 * A payment as the game asks for it: the money in yuan, the goods, and the game's own order.
 */
public class FsPayParams {
    /**
     * Sent unchanged as pay_money in the request body.
     */
    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private String cpNotifyUrl;
    /**
     * Sent as cp_order_id alongside the generated fs_bill_no.
     */
    private String cpOrderId;
    /**
     * Sent as exchange_gold_rate, and 0 when the game never sets it.
     */
    private int exchangeGoldRate;
    /**
     * Sent as cp_ext. When null, org.json leaves the key out of the body.
     */
    private String cpExt;
    /**
     * Has a getter but no setter here, so it stays 0. It is not part of the pay request body.
     */
    private int isSandbox;
    /**
     * Starts at one item, has no setter here, and is not sent in the pay request body.
     */
    private int goodsCount = 1;

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public int getIsSandbox() {
        return isSandbox;
    }

    public int getGoodsCount() {
        return goodsCount;
    }
}
