/*
 * Shows the call-recording screen: a checkbox that turns recording of all calls on or off, and a
 * list of recording file names with a confirm-to-delete dialog. onCreate inflates the layout,
 * builds the delete dialog, sets the checkbox from the stored "call_recording" flag, then fills
 * recordingNames from the recordings directory. onClick saves the checkbox state and passes it to
 * the engine. Listener classes reach the directory, name list, dialog and list view through the
 * static accessors.
 */
package com.valnorel.android.ui.preferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnorel.CallEngine;
import valnorel.DeleteCancelListener;
import valnorel.DeleteOkListener;
import valnorel.RecordingItemLongClickListener;
import valnorel.RecordingListAdapter;

/**
 * Field initialisers read ValnorelApp's instance and preferences at construction, before onCreate
 * runs.
 */
public class CallRecordingPreference extends Activity implements View.OnClickListener
{
	private ValnorelApp valnorelApp = ValnorelApp.getInstance();
	private SharedPreferences sharedPreferences = valnorelApp.getAppPreferences();
	/**
	 * One editor is created at construction and reused for every commit in onClick.
	 */
	private SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
	private CheckBox recordAllCallsCheckBox;
	private File recordingsDirectory =  new File(ValnorelApp.recordingsDirectoryPath);
	/**
	 * Filled by loadRecordings; refreshList clears the adapter but leaves this list as it is.
	 */
	private List<String> recordingNames = new ArrayList<String>();
	private ListView recordingListView;
	private RecordingListAdapter recordingAdapter;
	private Dialog deleteDialog;
	private Button okDeleteButton;
	private Button cancelDeleteButton;
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.call_recording);

		recordAllCallsCheckBox =  (CheckBox) findViewById(R.id.record_all_calls_checkbox);
		recordAllCallsCheckBox.setOnClickListener(this);

		recordingListView = new ListView(this);
		// The list view used is the layout's android.R.id.list.
		recordingListView = (ListView) findViewById(android.R.id.list);

		deleteDialog = new Dialog(this);
    	deleteDialog.setTitle(R.string.delete_recorded_file);
    	deleteDialog.setCancelable(true);
    	deleteDialog.setContentView(R.layout.ok_cancel_buttons);
    	
    	// The stored flag reads as false when absent, so the checkbox starts unchecked on first
    	// use.
    	if (sharedPreferences.getBoolean("call_recording", false))
		{
    		recordAllCallsCheckBox.setChecked(true);
		}
		else
		{
			recordAllCallsCheckBox.setChecked(false);
		}
    	
    	loadRecordings();
    	refreshList();
	}
    
    private void loadRecordings()
    {
    	recordingAdapter = new RecordingListAdapter(CallRecordingPreference.this, this);
    	recordingListView.setAdapter(recordingAdapter);
    	recordingListView.setOnItemLongClickListener(new RecordingItemLongClickListener(this));
    	
    	// listFiles returns null when the path is missing or is not a directory, and the list then
    	// stays empty. Only names containing "Call_" are collected.
    	if(recordingsDirectory.listFiles() != null)
    	{
    		File[] directoryContents = recordingsDirectory.listFiles();
    		for(File content: directoryContents)
    		{
    			if(content.getName().contains("Call_"))
    				recordingNames.add(content.getName());
    		}
    	}
    }
    
    private void refreshList()
    {
    	// When no adapter exists, a new one is created but is not attached to the list view;
    	// otherwise the existing adapter is emptied and the view is notified.
    	if(recordingAdapter == null)
    	{
        	recordingAdapter = new RecordingListAdapter(CallRecordingPreference.this, this);
    	}
    	else
    	{
    		recordingAdapter.clear();
    		recordingAdapter.notifyDataSetChanged();
    	}
    }
    
	/**
	 * Listeners are rebound on every show so they carry the current list position. The buttons
	 * come from the layout set on the dialog in onCreate.
	 */
	public final void showDeleteDialog(Context context, final int position)
	{

		okDeleteButton = new Button(context);
		okDeleteButton = (Button) deleteDialog.findViewById(R.id.ok_delete_call);
		// The list position is captured in the new DeleteOkListener, so each show deletes the item
		// it was opened for.
		okDeleteButton.setOnClickListener(new DeleteOkListener(this, position));
		
		cancelDeleteButton = new Button(context);
		cancelDeleteButton = (Button) deleteDialog.findViewById(R.id.cancel_delete_call);
		cancelDeleteButton.setOnClickListener(new DeleteCancelListener(this));

		deleteDialog.show();
	}

	@Override
	public void onClick(View view) 
	{
		// Only the record-all checkbox has this activity as its click listener, so every click
		// here comes from it.
		CallEngine valnorelService = CallEngine.getInstance();
		/* Store a boolean value that represents whether call recording is enable or not. */ 
		boolean isRecordingEnabled = recordAllCallsCheckBox.isChecked();
		/* Save preference in shared preferences object. */
		sharedPreferencesEditor.putBoolean("call_recording", isRecordingEnabled);
		
		// The flag is committed synchronously before the engine is told, so the stored value and
		// the engine setting follow the same click.
		sharedPreferencesEditor.commit();

		/* Send to the stack that the configuration change for call recording has been made by the user. */
		valnorelService.setCallRecording(isRecordingEnabled);
	}

	public static File getRecordingsDirectory(CallRecordingPreference c) {
		return c.recordingsDirectory;
	}

	/**
	 * Returns the activity's own list as a raw List, so changes a listener makes show up here.
	 */
	public static List getRecordingNames(CallRecordingPreference c) {
		return c.recordingNames;
	}

	public static void refreshList(CallRecordingPreference c) {
		c.refreshList();
	}

	public static Dialog getDeleteDialog(CallRecordingPreference c) {
		return c.deleteDialog;
	}

	public static ListView getRecordingListView(CallRecordingPreference c) {
		return c.recordingListView;
	}

	public static ValnorelApp getValnorelApp(CallRecordingPreference c) {
		return c.valnorelApp;
	}
}
