/*
 * Package-private setters fill the inherited CallRecord fields, and the package-private
 * constructor means only code in this package can build an entry.
 */
package com.galravia.sip2.callslog;

import java.util.Date;

import com.jalvatra.calls.CallRecord;

/**
 * Single entry in calls history
 */
public class CallLogEntry extends CallRecord {

  CallLogEntry() {
    // NOP
  }

  void setId(long id) {
    this.id = id;
  }

  void setNumber(String number) {
    this.number = number;
  }

  void setType(int type) {
    this.type = type;
  }

  void setDuration(int duration) {
    this.duration = duration;
  }

  void setDate(Date date) {
    this.date = date;
  }
}
