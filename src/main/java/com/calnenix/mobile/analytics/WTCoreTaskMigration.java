/*
 * Removes data left by earlier SDK releases: first the private WTEvents directory and its
 * contents, then a fixed list of shared preference files. Each step catches and logs its own
 * errors, so a failure in one does not stop the other, and the task always returns null.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

import java.io.File;

/**
 * WTCoreTaskMigration cleans up data from previous versions of the SDK.
 */
class WTCoreTaskMigration extends WTTask<Void>
{
    final Context context;

    protected WTCoreTaskMigration(WTDataCollector wtdc)
    {
        this.context = wtdc.getContext();
    }

    @Override
    protected Void runTask()
    {
        deleteEventFiles();
        deleteSharedPrefs();
        return null;
    }

    /**
     * Delete any event files from a previous version of the SDK
     */
    private void deleteEventFiles()
    {
        try
        {
            File eventDir = context.getDir("WTEvents", android.content.Context.MODE_PRIVATE);
            // getDir creates the directory when it is missing, so rmDir always has a directory to
            // remove.
            rmDir(eventDir);
        }
        catch (Exception e)
        {
            WTCoreLog.error("Exception while deleting previous event files: " + e.getMessage());
        }
    }

    /**
     * Delete any sharedprefs files used in previous versions of the SDK
     */
    private void deleteSharedPrefs()
    {
        String[] prefs = new String[]{"CALNENIX_STATE_VARIABLES", "CalnenixPrefFile", "CALNENIX_SETTINGS", "CalnenixConfig", "CalnenixMeta"};
        for (String p : prefs)
        {
            // Each file has its own try, so one failed delete does not skip the remaining names.
            try
            {
                File f = new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + p + ".xml");
                if (f.exists())
                {
                    f.delete();
                }
            }
            catch (Exception e)
            {
                WTCoreLog.error("Exception while deleting previous shared preferences: " + e.getMessage());
            }
        }
    }

    private void rmDir(File dir)
    {
        if (dir == null)
        {
           return;
        }

        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            for (File f : files)
            {
                // Children are deleted before their parent, because File.delete does not remove a
                // non-empty directory.
                rmDir(f);
            }
        }
        dir.delete();
    }
}
