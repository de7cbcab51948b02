package changelog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The dialog button handler stores the parent's versionCode under the key used for the last
 * version code.
 */
public class SaveVersionListener implements DialogInterface.OnClickListener
{
	/** Reference to parent ChangeLog object. */
	public final ChangeLog changeLog;
	
	/**
	 * Constructs instance with given parent ChangeLog object.
	 * 
	 * @param changeLog
	 *            parent ChangeLog that created this object
	 */
	public SaveVersionListener(ChangeLog changeLog)
	{
		this.changeLog = changeLog;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(changeLog.context);

		SharedPreferences.Editor e = sp.edit();
		e.putInt("ckChangeLog_last_version_code", changeLog.versionCode);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		e.commit();
	}
}
