/*
 * Holds one account's financial and referral state as a serializable bean. That state covers
 * identity and payout account, balance, referral and diversion income figures, referral unit
 * prices, the day's referral counter with its limit and enabled flag, an expiration value and a
 * list of hot-area details. Every field starts at a non-null default (empty strings, zeros, true
 * for referralEnable, an empty list), so an instance that was never populated reads as an empty
 * account rather than null. Getters and setters pass values straight through with no validation or
 * derivation, and toString renders the fields one per line for logging.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class implements Serializable, Java serialization of an instance also serializes
 * every HotAreaDetail in hotAreaDetailList; if an element type is not serializable, the whole
 * write fails with NotSerializableException.
 */
public class AccountDetail implements Serializable {
    /**
     * 用户id
     */
    private String id = "";
    /**
     * 用户的支付宝账号
     */
    private String alipay = "";
    /**
     * 账户余额
     */
    private double balance = 0;
    /**
     * 用户名
     */
    private String name = "";
    /**
     * 累计的推荐收入
     */
    private double totalReferralIncome = 0;
    /**
     * 昨日推荐收入
     */
    private double yesterdayReferralIncome = 0;
    /**
     * 昨日获得的下级用户的推荐收入
     */
    private double yesterdayLesserReferralIncome = 0;
    /**
     * 累计获得的导流收入
     */
    private double totalDiversionIncome = 0;
    /**
     * 昨日获得的导流收入
     */
    private double yesterdayDiversionIncome = 0;
    /**
     * 热区的推荐单价
     */
    private double hotAreaReferralUnitPrice = 0;
    /**
     * 默认的推荐单价
     */
    private double defaultReferralUnitPrice = 0;
    /**
     * 热区的下级推荐单价
     */
    private double hotAreaLesserReferralUnitPrice = 0;
    /**
     * 默认的下级推荐单价
     */
    private double defaultLesserReferralUnitPrice = 0;
    /**
     * 是否已绑定支付方式
     */
    private boolean payMethodBound = false;
    /**
     * 当日是否还可以被推荐
     */
    private boolean referralEnable = true;
    /**
     * 当日被推荐的次数
     */
    private int todayReferralCount = 0;
    /**
     * 每日推荐次数的上限
     */
    private int dailyReferralCountLimit = 0;
    /**
     * 推荐的过期日期
     */
    private long referralExpirationDate = 0;
    /**
     * 热区详情列表
     */
    private List<HotAreaDetail> hotAreaDetailList = new ArrayList<>();

    public String getId() {
        return id;
    }

    /**
     * Accepts null, which replaces the empty-string default; toString then prints "id = null".
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * The amount is kept as a binary double with no rounding, so adding amounts such as 0.1 and
     * 0.2 yields 0.30000000000000004; round or format it before showing it. The same holds for
     * every income and unit-price setter.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotalReferralIncome() {
        return totalReferralIncome;
    }

    public void setTotalReferralIncome(double totalReferralIncome) {
        this.totalReferralIncome = totalReferralIncome;
    }

    public double getYesterdayReferralIncome() {
        return yesterdayReferralIncome;
    }

    public void setYesterdayReferralIncome(double yesterdayReferralIncome) {
        this.yesterdayReferralIncome = yesterdayReferralIncome;
    }

    public double getYesterdayLesserReferralIncome() {
        return yesterdayLesserReferralIncome;
    }

    public void setYesterdayLesserReferralIncome(double yesterdayLesserReferralIncome) {
        this.yesterdayLesserReferralIncome = yesterdayLesserReferralIncome;
    }

    public double getTotalDiversionIncome() {
        return totalDiversionIncome;
    }

    public void setTotalDiversionIncome(double totalDiversionIncome) {
        this.totalDiversionIncome = totalDiversionIncome;
    }

    public double getYesterdayDiversionIncome() {
        return yesterdayDiversionIncome;
    }

    public void setYesterdayDiversionIncome(double yesterdayDiversionIncome) {
        this.yesterdayDiversionIncome = yesterdayDiversionIncome;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getHotAreaReferralUnitPrice() {
        return hotAreaReferralUnitPrice;
    }

    public void setHotAreaReferralUnitPrice(double hotAreaReferralUnitPrice) {
        this.hotAreaReferralUnitPrice = hotAreaReferralUnitPrice;
    }

    public double getHotAreaLesserReferralUnitPrice() {
        return hotAreaLesserReferralUnitPrice;
    }

    public void setHotAreaLesserReferralUnitPrice(double hotAreaLesserReferralUnitPrice) {
        this.hotAreaLesserReferralUnitPrice = hotAreaLesserReferralUnitPrice;
    }

    public double getDefaultLesserReferralUnitPrice() {
        return defaultLesserReferralUnitPrice;
    }

    public void setDefaultLesserReferralUnitPrice(double defaultLesserReferralUnitPrice) {
        this.defaultLesserReferralUnitPrice = defaultLesserReferralUnitPrice;
    }

    public double getDefaultReferralUnitPrice() {
        return defaultReferralUnitPrice;
    }

    public void setDefaultReferralUnitPrice(double defaultReferralUnitPrice) {
        this.defaultReferralUnitPrice = defaultReferralUnitPrice;
    }

    public boolean isPayMethodBound() {
        return payMethodBound;
    }

    public void setPayMethodBound(boolean payMethodBound) {
        this.payMethodBound = payMethodBound;
    }

    /**
     * Defaults to true, so a new instance reports that referral is allowed until a setter says
     * otherwise.
     */
    public boolean isReferralEnable() {
        return referralEnable;
    }

    public void setReferralEnable(boolean referralEnable) {
        this.referralEnable = referralEnable;
    }

    public int getTodayReferralCount() {
        return todayReferralCount;
    }

    /**
     * Nothing here compares this count with dailyReferralCountLimit or updates referralEnable, so
     * the three values stay consistent only if the caller sets them together.
     */
    public void setTodayReferralCount(int todayReferralCount) {
        this.todayReferralCount = todayReferralCount;
    }

    public int getDailyReferralCountLimit() {
        return dailyReferralCountLimit;
    }

    public void setDailyReferralCountLimit(int dailyReferralCountLimit) {
        this.dailyReferralCountLimit = dailyReferralCountLimit;
    }

    public long getReferralExpirationDate() {
        return referralExpirationDate;
    }

    /**
     * Stored as given; 0 is the value until this setter runs.
     */
    public void setReferralExpirationDate(long referralExpirationDate) {
        this.referralExpirationDate = referralExpirationDate;
    }

    /**
     * Returns the list object itself, so adding or removing entries through the result changes
     * this account's list directly.
     */
    public List<HotAreaDetail> getHotAreaDetailList() {
        return hotAreaDetailList;
    }

    /**
     * Keeps the caller's reference without copying, so later changes to that list show up here.
     * Passing null replaces the empty default, and getHotAreaDetailList may then return null.
     */
    public void setHotAreaDetailList(List<HotAreaDetail> hotAreaDetailList) {
        this.hotAreaDetailList = hotAreaDetailList;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as "null". The list is rendered
        // through its own toString, which in turn calls toString on each HotAreaDetail.
        return "\n{" +
                "\n    id = " + id +
                "\n    alipay = " + alipay +
                "\n    balance = " + balance +
                "\n    name = " + name +
                "\n    totalReferralIncome = " + totalReferralIncome +
                "\n    yesterdayReferralIncome = " + yesterdayReferralIncome +
                "\n    yesterdayLesserReferralIncome = " + yesterdayLesserReferralIncome +
                "\n    totalDiversionIncome = " + totalDiversionIncome +
                "\n    yesterdayDiversionIncome = " + yesterdayDiversionIncome +
                "\n    hotAreaReferralUnitPrice = " + hotAreaReferralUnitPrice +
                "\n    defaultReferralUnitPrice = " + defaultReferralUnitPrice +
                "\n    payMethodBound = " + payMethodBound +
                "\n    todayReferralCount = " + todayReferralCount +
                "\n    dailyReferralCountLimit = " + dailyReferralCountLimit +
                "\n    referralExpirationDate = " + referralExpirationDate +
                "\n    referralEnable = " + referralEnable +
                "\n    hotAreaDetailList = " + hotAreaDetailList +
                "\n" +
                "\n}";
    }
}
