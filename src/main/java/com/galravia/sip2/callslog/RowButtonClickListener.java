/*
 * Click handler for a row's call button that holds the record bound when the row was drawn and
 * passes it to the adapter's onCallClicked.
 */
package com.galravia.sip2.callslog;

import android.view.View;

import com.jalvatra.calls.CallRecord;

class RowButtonClickListener
  implements View.OnClickListener
{
  final BaseCallsLogAdapter adapter;
  final CallRecord call;
  
  RowButtonClickListener(final BaseCallsLogAdapter adapter, final CallRecord call)
  {
    this.adapter = adapter;
    this.call = call;
  }
  
  /* (non-Javadoc)
 * @see android.view.View.OnClickListener#onClick(android.view.View)
 */
@Override
public void onClick(final View view)
  {
    this.adapter.onCallClicked(this.call);
  }
}
