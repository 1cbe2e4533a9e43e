/*
 * Chat screen with a message box and a send button. A blank message shows an error and keeps focus
 * on the box, while a non-blank one only clears the input. On creation it forces the action-bar
 * overflow menu to show. On back or destroy it clears flag and interrupts the current thread.
 */
package com.belberio.tatkal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;

public class LiveChatActivity extends Activity
{
	String type;
	
	//variable for live chat activity	
	EditText txtmsg;
	Button btnsend;
	ListView listview;
	String[] receivedmsg;
	String[] date;
	boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_chat);		
		forceShowActionBarOverflowMenu();
		
		txtmsg = (EditText) findViewById(R.id.wrtmsg);
		btnsend = (Button) findViewById(R.id.btnsendmsg);	
		listview = (ListView) findViewById(R.id.messagelist);
		btnsend.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				if(txtmsg.getText().toString().trim().length()==0)
				{
					txtmsg.setError("Enter message");
					txtmsg.requestFocus();
				}
				else 
				{
					txtmsg.setError(null);	
					txtmsg.setText("");
				}
			}
		});
	}
	
	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
	 * overflow menu appears even on devices with a hardware menu key. If the field does not exist,
	 * getDeclaredField throws and the exception is only printed.
	 */
	private void forceShowActionBarOverflowMenu() 
	{
		try
		{
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null)
			{
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() 
	{		  
		super.onBackPressed();
		flag=false;
        // Runs on the main thread, so this sets the UI thread's interrupt status.
        Thread.currentThread().interrupt();
	}
	
	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		flag=false;
        Thread.currentThread().interrupt();
	}			
}
