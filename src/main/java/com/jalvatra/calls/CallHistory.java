package com.jalvatra.calls;

import com.jalvatra.sip.SipUri;

import java.util.Date;

/**
 * Changes to the records are reported through CallHistoryListener.
 */
public interface CallHistory
{
    public void addListener(CallHistoryListener listener);
    public void removeListener(CallHistoryListener listener);
    
    /**
     * Adds call at history of calls.
     */
    public void addCall(SipUri sipUri, int categoryType, int callDuration, Date date);
    
    public void deleteRecord(CallRecord record);
    
    public void deleteRecordsByNumber(String number);
    
    /**
     * Takes the same number filter as deleteRecordsByNumber, plus a category.
     */
    public void deleteRecords(int category, String number);
    
    public CallRecord[] findRecordsByNumber(String number);
    
    public CallRecord[] findRecords(int category, String number);
    
    /**
     * Get list of all call history records.
     */
    public CallRecord[] getAllRecords();
    
    /**
     * Get number of missed calls in history.
     */
    public int getMissedCallCount();
}
