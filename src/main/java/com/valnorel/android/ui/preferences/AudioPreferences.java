/*
 * Manages audio settings and pushes most of them straight into the call engine. onCreate picks the
 * audio driver, using a device table or a global override, hides or disables options the hardware
 * or sample rate cannot support, and fills in summaries for speaker gain and ringtone. Changes to
 * the driver or resampler list go to the engine through onPreferenceChange, while echo,
 * gain-control and noise toggles go through onSharedPreferenceChanged. The speaker-gain dialog and
 * ringtone picker are driven by listener classes that read and write this activity's fields
 * through the static accessors.
 */
package com.valnorel.android.ui.preferences;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airtimesharing.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import valnorel.AppRingtoneClickListener;
import valnorel.CallEngine;
import valnorel.CallUtils;
import valnorel.CoreException;
import valnorel.DeviceUtils;
import valnorel.SpeakerGainCancelListener;
import valnorel.SpeakerGainClickListener;
import valnorel.SpeakerGainOkListener;
import valnorel.SpeakerGainSeekListener;

public class AudioPreferences extends ValnorelPreferenceActivity implements Preference.OnPreferenceChangeListener
{
	/*
	 * Format: {MANUFACTURER, MODEL}
	 * Use 'all' keyword for MODEL in order to override for all models.
	 */
	private static final String driverOverrides[][] = new String[][]
    {
        { "TCT", "all"},
        { "MOTOROLA", "XT914" },
        { "MOTOROLA", "XT915" },
        { "MOTOROLA", "XT916" },
        { "MOTOROLA", "XT917" },
        { "MOTOROLA", "XT918" },
        { "MOTOROLA", "XT919" },
        { "MOTOROLA", "XT920" },
        { "MOTOROLA", "XT922" },
        { "MOTOROLA", "mb860" },
        { "MOTOROLA", "mb870" },
        { "HTC", "One_M8" }
    };

    private ListPreference      audioDriverPref;
	private CheckBoxPreference	resamplerReduceCpuPref,
								callVibrationPref;
	private Preference setSpeakerGainPref, ringtonePref;
	private SharedPreferences sharedPreferences;
	private Dialog speakerGainDialog;
	private Button speakerGainOkButton;
	private Button cancelButton;
    /**
     * Holds the last ringtone picked in onActivityResult; it is null before any pick or after the
     * system default is chosen.
     */
    private Uri mUri;
    private TextView speakerGainValueView;
	private SeekBar speakerGainSeekBar;

	/**
	 * Captured once at construction; it is used only to flip the proximity-sensor flag.
	 */
	private ValnorelApp valnorelApp = ValnorelApp.getInstance();

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		// Uses the app's default shared preferences, the same object the speaker-gain listeners
		// get from getSharedPreferences.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
		
		if (!ValnorelApp.isProximitySensorSupported())
		{
		    CheckBoxPreference disableProximityPref = (CheckBoxPreference)findPreference(getText(R.string.pref_key_disable_proximity_sensor));
		    disableProximityPref.setEnabled(false);
		}

		audioDriverPref = (ListPreference)findPreference(getString(R.string.pref_key_audio_driver));
		if (audioDriverPref != null)
		{
			// When the driver is globally overridden, index 1 is forced and the preference is
			// locked, and no change listener is attached. Otherwise user picks reach
			// onPreferenceChange.
			if (DeviceUtils.isAudioDriverOverridden())
			{
				audioDriverPref.setValueIndex(1);
				audioDriverPref.setEnabled(false);
			}
			else
			{
				audioDriverPref.setOnPreferenceChangeListener(this);
			}
			
			// Matches the manufacturer ignoring case, and the model either ignoring case or
			// through the "all" wildcard, which accepts any model of that manufacturer. A match
			// only forces index 1 and leaves the preference enabled, unlike the override branch
			// above.
			for (String[] device : driverOverrides)
			{
				if (android.os.Build.MANUFACTURER.equalsIgnoreCase(device[0]) &&
					(android.os.Build.MODEL.equalsIgnoreCase(device[1]) || device[1].equalsIgnoreCase("all")))
				{
					audioDriverPref.setValueIndex(1);
				}
			}
			
			// The notice is attached to the driver preference whether or not a table row matched.
			showNoticeDialog(audioDriverPref, getString(R.string.audio_driver_notice));
            applyNotices();
		}
		
		resamplerReduceCpuPref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_resampler_reduce_cpu_usage));
		if (resamplerReduceCpuPref != null)
		{
			resamplerReduceCpuPref.setOnPreferenceChangeListener(this);

			// The resampler option is kept only at 44100 or 48000 Hz. At 16000, for example, it is
			// removed from the latency category, even though its listener was already set.
			if(44100 != CallEngine.getInstance().getSampleRate() &&
					48000 != CallEngine.getInstance().getSampleRate())
			{
				PreferenceCategory latencyCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_audio_latency));
				latencyCategory.removePreference(resamplerReduceCpuPref);
			}
		}

		callVibrationPref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_call_vibration));
		if (DeviceUtils.isVibrationUnsupported() && callVibrationPref != null)
		{
			callVibrationPref.setEnabled(false);
			showNoticeDialog(callVibrationPref, getString(R.string.call_vibrate_notice));
            applyNotices();
		}

		setSpeakerGainPref = findPreference(getString(R.string.pref_key_set_speaker_gаin));
		setSpeakerGainPref.setOnPreferenceClickListener(new SpeakerGainClickListener(this));
		
		// Read with a default of 0 when nothing is stored. The +20 here is undone by
		// formatSpeakerGain, so a stored -5 becomes 15 and is shown as "-5" followed by the dB
		// unit string.
		int speakerGainValue = sharedPreferences.getInt("speaker_g\u0430in", 0);

		setSpeakerGainPref.setSummary(formatSpeakerGain(speakerGainValue + 20));
		
		ringtonePref = findPreference(getString(R.string.pref_key_global_ringtone));
		ringtonePref.setOnPreferenceClickListener(new AppRingtoneClickListener(this));
		
		//Load ringtone URI from the stored preferences
		String ringtone = sharedPreferences.getString("ringtone_url", null);
		// A null stored URL leaves the summary as the XML defines it.
		updateRingtoneSummary(ringtone);
		
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{

		// Compared by reference against the fields set in onCreate.
		if (preference == audioDriverPref)
		{

			CallEngine valnorelService = CallEngine.getInstance();
			

			// The list entry value must parse as an int; the engine receives it with two zero
			// arguments and then reapplies its audio configuration.
			int selectedAudioDriver = Integer.parseInt(((String)newValue));
		

			try {
		        valnorelService.setAudioDriver(selectedAudioDriver,0,0);
		       
		        valnorelService.applyAudioConfig();
			}catch (CoreException ex) {
			    CallUtils.logException("AudioPreferences", ex);
			}

		}

		else if (preference == resamplerReduceCpuPref)

		{

			CallEngine valnorelService = CallEngine.getInstance();
			
			Boolean pref = Boolean.valueOf(newValue.toString());
			
			// Checked maps to mode 4 and unchecked to mode 3; the value arrives as a Boolean and
			// is parsed from its string form.
			int reduceCpuValue = 3;
			if (pref == true)
			{
				reduceCpuValue = 4;
			}
			
			try {
		    	valnorelService.setResamplerMode(reduceCpuValue);
			}catch (CoreException ex) {
			    CallUtils.logException("AudioPreferences", ex);
			}

		}
		
		return true;		
	}


	@Override
	protected final void initPreferences() {
		
	}
	
	@Override
	protected final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		CallEngine valnorelService = CallEngine.getInstance();

		// Each toggle reads as true when missing. Only one branch can match a key, and an engine
		// failure in any of them is logged.
		try {
			if (key.equals(getText(R.string.pref_key_echo_cancellation).toString())) {
				valnorelService.setEchoCancellation(sharedPreferences.getBoolean(key, true));
			}
			else if (key.equals(getText(R.string.pref_key_automatic_gain_control).toString()))
			{
				valnorelService.setAutomaticGainControl(sharedPreferences.getBoolean(key, true));
			}
			else if (key.equals(getText(R.string.pref_key_noise_suppression).toString()))
			{
				valnorelService.setNoiseSuppression(sharedPreferences.getBoolean(key, true));
			}
			else if (key.equals(getText(R.string.pref_key_resampler_reduce_cpu_usage).toString()))
			{
				sharedPreferences.getBoolean(key, false);

			}

		} catch (CoreException e) {
		    CallUtils.logException("AudioPreferences", e);
		}
		
		// Placed outside the try, so it runs even if an engine call above threw. The engine flag
		// is the inverse of the "disable" checkbox.
		if (key.equals(getText(R.string.pref_key_disable_proximity_sensor).toString()))
		{
			valnorelApp.proximitySensorEnabled = !sharedPreferences.getBoolean(key, false);
		}
	}
	
    @Override
	public final int getPreferenceXmlResource()
	{
		return R.xml.audio_preferences;
	}
    
	/**
	 * Subtracts the same 20 that callers add, so seek position 0 reads "-20" and 40 reads "20",
	 * each followed by the dB unit string.
	 */
	private String formatSpeakerGain(int speakerGain)
	{
		return (speakerGain - 20) + getString(R.string.speaker_gain_db_value);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{    	
    	// Only results for request code 1 that carry data are handled; all others are ignored.
    	if (requestCode == 1 && data != null)
        {
    		// Picking the system default ringtone clears mUri but leaves both the stored URL and
    		// the summary unchanged.
    		if (!Settings.System.DEFAULT_RINGTONE_URI.equals(data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)))
            {
                mUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                
                // A null pick changes neither the stored URL nor the summary.
                if (mUri != null)
                {
                    updateRingtoneSummary(mUri.toString());
                    // Save new default ringtone preference
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("ringtone_url", mUri.toString());
                    // commit() writes synchronously, so the new URL is stored before this method
                    // returns.
                    edit.commit();
                }
                
            }
            else
            {
            	mUri= null;
            }
        }
	}
	
	private void updateRingtoneSummary(String url)
	{
		if(url != null)
    	{
    		// getRingtone returns null when the URI cannot be resolved, and the summary then shows
    		// the silent label.
    		Ringtone r = RingtoneManager.getRingtone(this, Uri.parse(url));
    		if (r != null)
    		{
    			ringtonePref.setSummary(r.getTitle(this));
    		}
    		else 
    		{
    			ringtonePref.setSummary(getString(R.string.ringtone_silent));
    		}
    	}
	}
	
	/**
	 * Shows dialog with seek bar for speaker volume adjustment.
	 * 
	 * This dialog is shown when preference 'Set speaker gain' is clicked in Preferences
	 */
	public static void showSpeakerGainDialog(AudioPreferences a) {
		// A new dialog is built on every call, so the accessors below return the views of the most
		// recent dialog, or null before the first one.
		a.speakerGainDialog = new Dialog(a);
        a.speakerGainDialog.setContentView(R.layout.set_speaker_gain_dialog);
        a.speakerGainDialog.setTitle(a.getString(R.string.pref_label_set_speaker_gain));
        a.speakerGainDialog.setCanceledOnTouchOutside(true);
        a.speakerGainDialog.setCancelable(true);
        a.speakerGainSeekBar = (SeekBar)a.speakerGainDialog.findViewById(R.id.speaker_gain_seekbar);
        a.speakerGainSeekBar.setOnSeekBarChangeListener(new SpeakerGainSeekListener(a));
        
        int speakerGainValue = a.sharedPreferences.getInt("speaker_g\u0430in", 0);
        a.speakerGainValueView = (TextView)a.speakerGainDialog.findViewById(R.id.speaker_gain_value);
        a.speakerGainValueView.setText(a.formatSpeakerGain(speakerGainValue + 20));
        // The seek bar uses the same +20 offset as the text above, so position and label agree
        // when the dialog opens.
        a.speakerGainSeekBar.setProgress(speakerGainValue + 20);

        // Show 'Ok' button
        a.speakerGainOkButton = (Button)a.speakerGainDialog.findViewById(R.id.okButton); 
        a.speakerGainOkButton.setOnClickListener(new SpeakerGainOkListener(a));
        
        a.cancelButton = (Button)a.speakerGainDialog.findViewById(R.id.cancelButton); 
        a.cancelButton.setOnClickListener(new SpeakerGainCancelListener(a));
        a.speakerGainDialog.show();
	}	

	/**
	 * Expects a seek bar position, not a stored gain; the 20 is subtracted inside
	 * formatSpeakerGain.
	 */
	public static String getSpeakerGainDbText(AudioPreferences a, int progress) {
		return a.formatSpeakerGain(progress);
	}

	public static Uri getRingtoneUri(AudioPreferences a) {
		return a.mUri;
	}
	public static TextView getSpeakerGainValueView(AudioPreferences a) {
		return a.speakerGainValueView;
	}
	
	public static SeekBar getSpeakerGainSeekBar(AudioPreferences a) {
		return a.speakerGainSeekBar;
	}
	
	public static SharedPreferences getSharedPreferences(AudioPreferences a) {
		return a.sharedPreferences;
	}
	
	public static Preference getSetSpeakerGainPref(AudioPreferences a) {
		return a.setSpeakerGainPref;
	}

	public static Dialog getSpeakerGainDialog(AudioPreferences a) {
		return a.speakerGainDialog;
	}
}
