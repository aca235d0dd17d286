/*
 * Holds the income, spending and balance of points as strings, so no arithmetic is done on them
 * here.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * Totals of points: income, spending and balance.
 */
public class IntegralInfoBean {
    private String income;
    private String outcome;
    private String integral;

    public String getIncome() {
        return income;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getIntegral() {
        return integral;
    }
}
