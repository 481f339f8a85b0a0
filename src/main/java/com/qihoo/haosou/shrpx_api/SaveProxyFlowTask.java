package com.qihoo.haosou.shrpx_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qihoo.haosou.core.QihooAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The Class SaveProxyFlowTask.
 */
public class SaveProxyFlowTask extends QihooAsyncTask<Void, Void, Void> {

	/** The saved session spdy flow. */
	private static long savedSessionSpdyFlow = 0;
	/** The saved session http flow. */
	private static long savedSessionHttpFlow = 0;
	/** The session spdy flow in lastday. */
	private static long sessionSpdyFlowInLastday = 0;
	/** The session http flow in lastday. */
	private static long sessionHttpFlowInLastday = 0;
	
	/** The m app context. */
	private Context mAppContext = null;
	/** The m init proxy. */
	private boolean mInitProxy = false;
	
	/**
	 * Instantiates a new save proxy flow task.
	 *
	 * @param appCtx the app ctx
	 * @param isAppInit the is app init
	 */
	public SaveProxyFlowTask(Context appCtx, boolean isAppInit) {
        // The context is kept for preference access and the Shrpx lookup. isAppInit selects the
        // start-up fold-in path of saveProxyFlow instead of sampling live counters.
        mAppContext = appCtx;
		mInitProxy = isAppInit;
	}

    /**
     * The Class ProxyFlowStat.
     */
    public class ProxyFlowStat {
        
        /** The stored session, date and month flows. */
        private long curSessionSpdyFlow, curSessionHttpFlow, curDateSpdyFlow,
		        curDateHttpFlow, curMonthSpdyFlow, curMonthHttpFlow;
        
        /** The new session flows. */
        private long newSessionSpdyFlow, newSessionHttpFlow;

		/** The saved flow for today. */
		private long savedFlowForToday;
		
		/** The saved flow for this month. */
		private long savedFlowForThisMonth;

        /**
         * Instantiates a new proxy flow stat.
         */
        public ProxyFlowStat() {
            // This reads a snapshot of the stored counters. Later writes to preferences do not
            // update an existing ProxyFlowStat.
            SharedPreferences ctxPrefs = 
                    PreferenceManager.getDefaultSharedPreferences(mAppContext);
            curSessionSpdyFlow = ctxPrefs.getLong(SPDY_FLOW_IN_CUR_SESSION, 0);
            curSessionHttpFlow = ctxPrefs.getLong(HTTP_FLOW_IN_CUR_SESSION, 0);
            curDateSpdyFlow = ctxPrefs.getLong(SPDY_FLOW_TODAY, 0);
            curDateHttpFlow = ctxPrefs.getLong(HTTP_FLOW_TODAY, 0);
            curMonthSpdyFlow = ctxPrefs.getLong(SPDY_FLOW_IN_CUR_MONTH, 0);
            curMonthHttpFlow = ctxPrefs.getLong(HTTP_FLOW_IN_CUR_MONTH, 0);            
            // Saved flow is http minus spdy, over the stored day total plus the session not yet
            // folded in. For example, day http 500 and spdy 200 with session http 100 and spdy 40
            // gives 300 + 60 = 360.
            savedFlowForToday = curDateHttpFlow - curDateSpdyFlow + (curSessionHttpFlow - curSessionSpdyFlow);
            // The month follows the same rule. The session is added because it is not yet part of
            // the month total.
            savedFlowForThisMonth = curMonthHttpFlow - curMonthSpdyFlow + (curSessionHttpFlow - curSessionSpdyFlow);
        }
        
        /**
         * Gets the saved flow today.
         *
         * @return the saved flow today
         */
        public long getSavedFlowToday() {
			return savedFlowForToday;
		}
        
		/**
		 * Gets the saved flow this month.
		 *
		 * @return the saved flow this month
		 */
		public long getSavedFlowThisMonth() {
			return savedFlowForThisMonth;
		}
		
		/**
		 * Gets the http flow this month.
		 *
		 * @return the http flow this month
		 */
		public long getHttpFlowThisMonth() {
			// This includes the session, matching the divisor of the ratio below.
			return curMonthHttpFlow + curSessionHttpFlow;
		}
		
		/**
		 * Gets the saved flow ratio this month.
		 *
		 * @return the saved flow ratio this month
		 */
		public double getSavedFlowRatioThisMonth() {
			// A zero saved amount returns 0 without dividing. Otherwise, for example, 300 saved
			// over 1000 http gives 0.3.
			return savedFlowForThisMonth == 0 ? 0 : savedFlowForThisMonth * 1.0
					/ (curMonthHttpFlow + curSessionHttpFlow);
		}

        
	}
	
	/** The Constant CUR_DATE. */
	private static final String CUR_DATE = "cur_date";
	
	/** The Constant SPDY_FLOW_IN_CUR_SESSION. */
	private static final String SPDY_FLOW_IN_CUR_SESSION = "spdy_flow_in_cur_session";
	
	/** The Constant HTTP_FLOW_IN_CUR_SESSION. */
	private static final String HTTP_FLOW_IN_CUR_SESSION = "http_flow_in_cur_session";
	
	/** The Constant SPDY_FLOW_TODAY. */
	private static final String SPDY_FLOW_TODAY = "spdy_flow_today";
	
	/** The Constant HTTP_FLOW_TODAY. */
	private static final String HTTP_FLOW_TODAY = "http_flow_today";
	
	/** The Constant SPDY_FLOW_IN_CUR_MONTH. */
	private static final String SPDY_FLOW_IN_CUR_MONTH = "spdy_flow_in_cur_month";
	
	/** The Constant HTTP_FLOW_IN_CUR_MONTH. */
	private static final String HTTP_FLOW_IN_CUR_MONTH = "http_flow_in_cur_month";

    /**
     * Save a snapshot of Shrpx proxy stats.
     */
    public void saveProxyFlow() {
        Shrpx shrpx = Shrpx.getInstance(mAppContext);
        // Nothing is read or written until the proxy is initialized, so counts from before
        // initProxy are never stored.
        if (shrpx.isRunning()) {
            Calendar todayCal = Calendar.getInstance();
            Date today = todayCal.getTime();

            // The date has six digits, yyMMdd. The first four give year and month, so a year
            // change also counts as a month change.
            SimpleDateFormat DF = new SimpleDateFormat("yyMMdd");
            String strToday = DF.format(today);
            SharedPreferences ctxPrefs = 
                    PreferenceManager.getDefaultSharedPreferences(mAppContext);
            // The default never matches a formatted date, so the first save is treated as both a
            // month and a day change.
            String recordDate = ctxPrefs.getString(CUR_DATE, "000000");
            boolean hasDateChanged = !strToday.equals(recordDate);
            
            // "yyMM" prefix identifies the month
            boolean hasMonthChanged = !strToday.substring(0, 4).equals(
                    recordDate.substring(0, 4));

            // This is read before any write in this call, so the fold-in uses the values stored by
            // the previous save.
            ProxyFlowStat proxyStat = new ProxyFlowStat();
            if (mInitProxy) {
                /*
                 * Proxy was just started: reset the session flows and fold the
                 * stored session flows into the date/month totals.
                 */
                if (hasMonthChanged) {
                    /*
                     * Write 0 to all of session spdy/http, date spdy/http, and
                     * month spdy/http; reset cur_date.
                     */
                    ctxPrefs.edit()
                            .putLong(SPDY_FLOW_IN_CUR_SESSION, 0)
                            .putLong(HTTP_FLOW_IN_CUR_SESSION, 0)
                            .putLong(SPDY_FLOW_TODAY, 0)
                            .putLong(HTTP_FLOW_TODAY, 0)
                            .putLong(SPDY_FLOW_IN_CUR_MONTH, 0)
                            .putLong(HTTP_FLOW_IN_CUR_MONTH, 0)
                            .putString(CUR_DATE, strToday).commit();
                } else if (hasDateChanged) {
                    /*
                     * Write 0 to all of session spdy/http, date spdy/http, reset
                     * cur_date; accumulate into cur month spdy/http.
                     */
                    ctxPrefs.edit()
                            .putLong(SPDY_FLOW_IN_CUR_SESSION, 0)
                            .putLong(HTTP_FLOW_IN_CUR_SESSION, 0)
                            .putLong(SPDY_FLOW_TODAY, 0)
                            .putLong(HTTP_FLOW_TODAY, 0)
                            .putLong(SPDY_FLOW_IN_CUR_MONTH,
                                    proxyStat.curMonthSpdyFlow + proxyStat.curSessionSpdyFlow)
                            .putLong(HTTP_FLOW_IN_CUR_MONTH,
                                    proxyStat.curMonthHttpFlow + proxyStat.curSessionHttpFlow)
                            .putString(CUR_DATE, strToday).commit();
                } else {
                    // hasMonthChanged == hasDateChanged == false.
                    /*
                     * Write 0 to all of session spdy/http;
                     * accumulate into cur date spdy/http and month spdy/http.
                     */
                    ctxPrefs.edit()
                            .putLong(SPDY_FLOW_IN_CUR_SESSION, 0)
                            .putLong(HTTP_FLOW_IN_CUR_SESSION, 0)
                            .putLong(SPDY_FLOW_TODAY,
                                    proxyStat.curDateSpdyFlow + proxyStat.curSessionSpdyFlow)
                            .putLong(HTTP_FLOW_TODAY,
                                    proxyStat.curDateHttpFlow + proxyStat.curSessionHttpFlow)
                            .putLong(SPDY_FLOW_IN_CUR_MONTH,
                                    proxyStat.curMonthSpdyFlow + proxyStat.curSessionSpdyFlow)
                            .putLong(HTTP_FLOW_IN_CUR_MONTH,
                                    proxyStat.curMonthHttpFlow + proxyStat.curSessionHttpFlow)
                            .commit();
                }
                // This clears the last-save snapshot. A day change before the next save then moves
                // the day baseline to 0, not to counters from an earlier proxy run.
                savedSessionSpdyFlow = savedSessionHttpFlow = 0;
            } else {  // not initProxy
                // Index 0 is spdy and index 1 is http. Both are treated as running totals, and the
                // day baseline is subtracted from them.
                long[] sessionFlows = Shrpx.getInstance(mAppContext).getFlowStats();
                long newSessionSpdyFlow = sessionFlows[0];
                long newSessionHttpFlow = sessionFlows[1];

                /*
                 * Session flows are stored relative to the flows counted up to
                 * the last day change.
                 */
                if (hasMonthChanged) {
                    ctxPrefs.edit()
                            .putLong(SPDY_FLOW_IN_CUR_SESSION, newSessionSpdyFlow - savedSessionSpdyFlow)
                            .putLong(HTTP_FLOW_IN_CUR_SESSION, newSessionHttpFlow - savedSessionHttpFlow)
                            .putLong(SPDY_FLOW_TODAY, 0) // a new day
                            .putLong(HTTP_FLOW_TODAY, 0)
                            .putLong(SPDY_FLOW_IN_CUR_MONTH, 0) // a new month
                            .putLong(HTTP_FLOW_IN_CUR_MONTH, 0)
                            .putString(CUR_DATE, strToday).commit();
                } else if (hasDateChanged) {
                    // a new day in the same month
                    ctxPrefs.edit()
                        .putLong(SPDY_FLOW_IN_CUR_SESSION, newSessionSpdyFlow - savedSessionSpdyFlow)
                        .putLong(HTTP_FLOW_IN_CUR_SESSION, newSessionHttpFlow - savedSessionHttpFlow)
                        .putLong(SPDY_FLOW_TODAY, 0) // a new day
                        .putLong(HTTP_FLOW_TODAY, 0)
                        .putLong(SPDY_FLOW_IN_CUR_MONTH,
                                proxyStat.curMonthSpdyFlow + proxyStat.curSessionSpdyFlow)
                        .putLong(HTTP_FLOW_IN_CUR_MONTH,
                                proxyStat.curMonthHttpFlow + proxyStat.curSessionHttpFlow)
                        .putString(CUR_DATE, strToday).commit();
                } else { // !(hasMonthChanged or hasDateChanged) 
                	// normal case
                    ctxPrefs.edit()
                            .putLong(SPDY_FLOW_IN_CUR_SESSION, newSessionSpdyFlow - sessionSpdyFlowInLastday)
                            .putLong(HTTP_FLOW_IN_CUR_SESSION, newSessionHttpFlow - sessionHttpFlowInLastday)
                            .commit();
                }

                // The baseline moves only after the writes above; on a day change those writes
                // already measure from the last save. For example, with baseline 0, a previous save
                // at 1000 and 1200 now on a new day, the month gains 1000 and the session stores
                // 200. The baseline then becomes 1000, so a save at 1500 stores 500. A month change
                // also sets hasDateChanged.
                if (hasDateChanged) {
                	// hasDateChanged && (not initProxy)
                    sessionSpdyFlowInLastday = savedSessionSpdyFlow;
                    sessionHttpFlowInLastday = savedSessionHttpFlow;
                }
                // This is kept as the baseline for the next day change.
                savedSessionSpdyFlow = newSessionSpdyFlow;
                savedSessionHttpFlow = newSessionHttpFlow;
            }
        }
    }

	/**
	 * Clear proxy flow.
	 */
	public void clearProxyFlow() {
        long[] sessionFlows = Shrpx.getInstance(mAppContext).getFlowStats();
        long newSessionSpdyFlow = sessionFlows[0];
        long newSessionHttpFlow = sessionFlows[1];
        // Rebasing on the current counters makes the next stored session start from zero. cur_date
        // is left as it is.
        sessionSpdyFlowInLastday = newSessionSpdyFlow;
        sessionHttpFlowInLastday = newSessionHttpFlow;

		SharedPreferences ctxPrefs = 
				PreferenceManager.getDefaultSharedPreferences(mAppContext);
		ctxPrefs.edit().putLong(SPDY_FLOW_IN_CUR_SESSION, 0)
				.putLong(HTTP_FLOW_IN_CUR_SESSION, 0).putLong(SPDY_FLOW_TODAY, 0)
				.putLong(HTTP_FLOW_TODAY, 0).putLong(SPDY_FLOW_IN_CUR_MONTH, 0)
				.putLong(HTTP_FLOW_IN_CUR_MONTH, 0).commit();
	}

	/**
	 * Clear session proxy flow.
	 */
	public void clearSessionProxyFlow() {
		SharedPreferences ctxPrefs = 
				PreferenceManager.getDefaultSharedPreferences(mAppContext);
		// Only the month totals are zeroed. Session and day values and the baselines stay as they
		// are.
		ctxPrefs.edit().putLong(SPDY_FLOW_IN_CUR_MONTH, 0)
				.putLong(HTTP_FLOW_IN_CUR_MONTH, 0).commit();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void... args) {
		// This runs on the task's background thread. The static counters are shared by every task
		// instance.
		saveProxyFlow();
		return null;
	}
}
