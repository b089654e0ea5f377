/*
 * Preference screen fragment that shows each list preference's chosen entry, and each text
 * preference's text, as its summary. Loading a resource through addPreferencesFromResource fills
 * all summaries, recursing into groups, and registers the fragment for changes on the screen's
 * shared preferences. Each later change refreshes only the changed key's summary, and onDestroy
 * unregisters the fragment. The created view's background is set to dark gray.
 */
package ir.tapsell.plus;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingsFragment extends PreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener
{
  public SettingsFragment ()
  {
  }

  /**
   * Walks nested groups depth first; preferences of other types keep their existing summaries.
   */
  public static void updateSummaries (PreferenceGroup group)
  {
    for ( int i=0; i<group.getPreferenceCount(); i++ ) {
      Preference p = group.getPreference( i );
      if ( p instanceof PreferenceGroup )
        updateSummaries((PreferenceGroup) p);
      else
      if ( p instanceof ListPreference )
      {
        ListPreference lp = (ListPreference) p;
        p.setSummary( lp.getEntry() );
      }
      else
          if ( p instanceof EditTextPreference )
          {
            EditTextPreference lp = (EditTextPreference) p;
            p.setSummary( lp.getText() );
          }
    }
  }

  @Override
  public final void addPreferencesFromResource (int resId)
  {
    super.addPreferencesFromResource (resId);
    // Summaries are filled once from the current values, and registration then makes later edits
    // update them.
    updateSummaries (getPreferenceScreen());
    getPreferenceScreen().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener (this);
  }

  @Override
  public void onDestroy ()
  {
    // Undoes the registration made in addPreferencesFromResource, before the superclass teardown.
    getPreferenceManager().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener (this);
    super.onDestroy ();
  }

  @Override
  public final View onCreateView( LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState)
  {
    View v = super.onCreateView( inflater,
        container, savedInstanceState );
    if( v != null )
      v.setBackgroundColor( Color.DKGRAY );
    return v;
  }

  @Override
  public final void onSharedPreferenceChanged (
      SharedPreferences sharedPreferences, String key)
  {
    // For a key not on this screen, findPreference gives null, neither branch matches and nothing
    // changes.
    Preference connectionPref = findPreference (key);
    if ( connectionPref instanceof ListPreference )
    {
      ListPreference lp = (ListPreference) connectionPref;
      connectionPref.setSummary( lp.getEntry() );
    }
    else
    if ( connectionPref instanceof EditTextPreference )
    {
      EditTextPreference lp = (EditTextPreference) connectionPref;
      connectionPref.setSummary( lp.getText() );
    }
  }

  public SettingsFragment (int i)
  {
  }
}
