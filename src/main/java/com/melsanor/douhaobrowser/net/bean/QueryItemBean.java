/*
 * Built by DaintyDBHelper.searchQueryTable from a cursor row. queryTIME holds the stored
 * millisecond count read back as text, and only the name has a getter.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * A row of the search history table queryTB.
 */
public class QueryItemBean {
    private int queryID;
    private String queryNAME;
    private String queryTIME;

    public QueryItemBean(int queryID, String queryNAME, String queryTIME) {
        this.queryID = queryID;
        this.queryNAME = queryNAME;
        this.queryTIME = queryTIME;
    }

    public String getQueryNAME() {
        return queryNAME;
    }
}
