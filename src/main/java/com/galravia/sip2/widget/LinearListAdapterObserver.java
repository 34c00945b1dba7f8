/*
 * Rebuilds the target's children from its adapter whenever the data changes, offering the old
 * children back to getView as views to reuse, and clears them when the data is invalidated.
 */
package com.galravia.sip2.widget;

import android.database.DataSetObserver;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LinearListAdapterObserver extends DataSetObserver
{
  final LinearListView owner;
  LinearListView target;
  
  public LinearListAdapterObserver(LinearListView owner, LinearListView target)
  {
    this.owner = owner;
    this.target = target;
  }
  
  @Override
  public void onChanged()
  {
    // create views cache
    List<View> convertViews = new ArrayList<View>(this.target.getChildCount());
    for(int i = 0; i < this.target.getChildCount(); i++)
    {
      convertViews.add(this.target.getChildAt(i));
    }
    
    // The children are copied before removeAllViews so they can still be offered for reuse; old
    // child i goes to position i, and positions past the old count get null.
    Iterator<View> it = convertViews.iterator();
    
    this.target.removeAllViews();
    
    for(int i = 0; i < this.target.adapter.getCount(); i++)
    {
      View convertView = null;
      
      if(it.hasNext())
      {
        convertView = it.next();
      }
      
      View v = this.target.adapter.getView(i, convertView, this.target);
      this.target.addView(v);
    }
    
    super.onChanged();
  }

  @Override
  public void onInvalidated()
  {
    this.target.removeAllViews();
    super.onInvalidated();
  }
}
