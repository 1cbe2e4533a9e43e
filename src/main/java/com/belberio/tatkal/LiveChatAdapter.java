/*
 * List adapter for chat messages that pairs each message with the date at the same index,
 * inflating a new row for every position. Messages containing ADMIN get their own background and
 * text color; other messages get a different background.
 */
package com.belberio.tatkal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class LiveChatAdapter extends ArrayAdapter<String>
{
	 private final Context context;
	 final String[] receivedmsg;
	 final String[] date;
	 
	  /**
	   * The row count comes from str, and getView indexes date by the same position, so date must
	   * be at least as long as str.
	   */
	  public LiveChatAdapter(Context context, String[] str, String[] date)
	  {
	    super(context, R.layout.live_chat_adapter, str);
	    this.context = context;
	    this.receivedmsg = str;
	    this.date = date;	    
	  }
	  
	  @SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) 
	  {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // convertView is ignored, so each call inflates a fresh row.
	    View rawView = inflater.inflate(R.layout.live_chat_adapter, parent, false);
	    TextView txtmsg = (TextView) rawView.findViewById(R.id.txtmsg);
	    TextView txtdate=(TextView)rawView.findViewById(R.id.txtdate);
	    	    		    	    	    
	    // A null message leaves the inflated row untouched, with no text and no background color
	    // set.
	    if (receivedmsg[position] != null)
	    {
	    	txtmsg.setText(receivedmsg[position]);	   
	    	txtdate.setText(date[position]);
	    	if(receivedmsg[position].contains("ADMIN"))
	    	{
	    		rawView.setBackgroundColor(Color.parseColor("#E7E7E8"));
	    		txtmsg.setTextColor(Color.parseColor("#088FE4"));	    		
	    	}
	    	else
	    	{
	    		rawView.setBackgroundColor(Color.parseColor("#FDFDFE"));
	    	}
	    }
	    return rawView;
	  }
}
